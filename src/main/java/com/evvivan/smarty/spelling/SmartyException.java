/*
 * Checked exception carrying an optional message, nothing beyond Exception.
 */
package com.evvivan.smarty.spelling;

public class SmartyException extends Exception {

    public SmartyException(){
        super();
    }
    public SmartyException(String mess){
        super(mess);
    }
}
