/*
 * Plays each of the twelve modes through its activity with GameRun, which builds the game, waits
 * out the ready fade and answers once enough real time has passed. Winning runs play five rounds
 * and check that the end screen gets the mode as TIPO and five round times above 100 ms. Losing
 * runs check the EVT code and the extras describing the mistake. The current answer is read from
 * game fields such as correctOption after each ready wait.
 */
package com.evvivan.smarty.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivan.smarty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Each mode played through its real activity to the end screen. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * The nine grid cells in order, so CELLS[i] is cell c(i+1). The letter, number and sum games
     * look up their cells here.
     */
    private static final int[] CELLS = {R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7, R.id.c8, R.id.c9};

    @Test
    public void game1FiveReactions() {
        GameRun<Game1> run = new GameRun<>(Game1.class);
        assertEquals("1.234 s", ((TextView) run.game.findViewById(R.id.txtrecord)).getText().toString());
        for (int round = 1; round <= 5; round++) {
            assertEquals("" + round, run.game.roundView.getText().toString());
            // After the fade, 3 s more of looper time lets the target appear, and the real-time
            // pause then keeps the reaction above the premature bound.
            run.ready().idle(3000);
            assertEquals(View.VISIBLE, run.game.targetImage.getVisibility());
            GameRun.pause();
            run.touch(run.game.findViewById(R.id.pantalla));
        }
        GameRun.fiveTimes(run.ended(1));
    }

    @Test
    public void game1TouchBeforeTheTargetIsPremature() {
        GameRun<Game1> run = new GameRun<>(Game1.class);
        // Touching just after the fade, before the target shows, ends the game at once with EVT
        // "A".
        run.ready().touch(run.game.findViewById(R.id.pantalla));
        assertEquals("A", run.ended(1).getStringExtra("EVT"));
    }

    @Test
    public void game2PicksTheBiggerImage() {
        GameRun<Game2> run = new GameRun<>(Game2.class);
        for (int round = 1; round <= 5; round++) {
            run.ready();
            // correctImage 1 means targetImage is the right answer, and comparing intrinsic widths
            // confirms that the answer is the bigger drawable.
            ImageView bigger = run.game.correctImage == 1 ? run.game.targetImage : run.game.secondImage;
            ImageView smaller = run.game.correctImage == 1 ? run.game.secondImage : run.game.targetImage;
            assertTrue(bigger.getDrawable().getIntrinsicWidth() > smaller.getDrawable().getIntrinsicWidth());
            run.tapLater(bigger);
        }
        GameRun.fiveTimes(run.ended(2));
    }

    @Test
    public void game2SmallerImageIsWrong() {
        GameRun<Game2> run = new GameRun<>(Game2.class).ready();
        // Tapping the smaller image ends the game with EVT "X".
        run.tapLater(run.game.correctImage == 1 ? run.game.secondImage : run.game.targetImage);
        assertEquals("X", run.ended(2).getStringExtra("EVT"));
    }

    @Test
    public void game3CaramelThenCandy() {
        GameRun<Game3> run = new GameRun<>(Game3.class);
        ViewGroup screen = run.game.findViewById(R.id.caramelo_pantalla);
        View candy = screen.getChildAt(0);
        View caramel = screen.getChildAt(1);
        for (int round = 1; round <= 5; round++) {
            run.ready();
            candy.performClick();
            // Tapping the candy before the caramel leaves it visible. The round then finishes with
            // the caramel followed by the candy.
            assertEquals(View.VISIBLE, candy.getVisibility());
            caramel.performClick();
            run.tapLater(candy);
        }
        GameRun.fiveTimes(run.ended(3));
    }

    @Test
    public void game4TouchAfterTheShake() {
        GameRun<Game4> run = new GameRun<>(Game4.class);
        for (int round = 1; round <= 5; round++) {
            run.ready().idle(3000);
            GameRun.pause();
            run.touch(run.game.findViewById(R.id.pantalla));
        }
        GameRun.fiveTimes(run.ended(4));
    }

    @Test
    public void game5WrongSumShowsBothSums() {
        GameRun<Game5> run = new GameRun<>(Game5.class).ready();
        // Round one is answered correctly so that the mistake comes in round two, after the next
        // fade.
        run.tapLater(run.game.findViewById(run.game.correctOption == 1 ? R.id.oper1 : R.id.oper2));
        run.ready();
        int right = run.game.correctOption == 1 ? R.id.oper1 : R.id.oper2;
        int wrong = run.game.correctOption == 1 ? R.id.oper2 : R.id.oper1;
        // Both sums are captured before the wrong tap so they can be compared with the SUMAOK and
        // SUMANOOK extras.
        String rightSum = sumText(run, right);
        String wrongSum = sumText(run, wrong);
        run.tapLater(run.game.findViewById(wrong));
        Intent end = run.ended(5);
        assertEquals("X", end.getStringExtra("EVT"));
        assertEquals(rightSum, end.getCharSequenceExtra("SUMAOK").toString());
        assertEquals(wrongSum, end.getCharSequenceExtra("SUMANOOK").toString());
        // Splitting on " + " or " = " turns "3 + 4 = 7" into 3, 4 and 7, so the right sum must add
        // up.
        String[] sum = rightSum.split(" [+=] ");
        assertEquals(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1]), Integer.parseInt(sum[2]));
    }

    @Test
    public void game6FiveTapsAroundFiveSeconds() {
        GameRun<Game6> run = new GameRun<>(Game6.class);
        for (int round = 1; round <= 5; round++) {
            run.ready();
            // Each round touches right after the ready wait, with no pause, and every recorded
            // value must lie above 4000 and at most 5000.
            run.touch(run.game.findViewById(R.id.pantalla));
        }
        long[] times = run.ended(6).getLongArrayExtra("TIME");
        for (long time : times) {
            assertTrue("distance from 5 s: " + time, time > 4000 && time <= 5000);
        }
    }

    @Test
    public void game7PicksTheCombinedTile() {
        GameRun<Game7> run = new GameRun<>(Game7.class);
        int[] answers = {R.id.tile_resp1, R.id.tile_resp2, R.id.tile_resp3, R.id.tile_resp4};
        for (int round = 1; round <= 5; round++) {
            run.ready();
            // correctOption is 1-based, so option 1 maps to tile_resp1 at index 0.
            run.tapLater(run.game.findViewById(answers[run.game.correctOption - 1]));
        }
        GameRun.fiveTimes(run.ended(7));
    }

    @Test
    public void game8WrongSpellingTellsTheRightOne() {
        GameRun<Game8> run = new GameRun<>(Game8.class).ready();
        // The word that is not the correct option is the misspelling. The end extras carry it as
        // NOOK and a different word as SIOK.
        TextView wrong = run.game.correctOption == 1 ? run.game.pal2 : run.game.pal1;
        String shown = wrong.getText().toString();
        run.tapLater(wrong);
        Intent end = run.ended(8);
        assertEquals("X", end.getStringExtra("EVT"));
        assertEquals(shown, end.getStringExtra("NOOK"));
        assertTrue(!end.getStringExtra("SIOK").equals(shown));
    }

    @Test
    public void game8RightSpellings() {
        GameRun<Game8> run = new GameRun<>(Game8.class);
        for (int round = 1; round <= 5; round++) {
            run.ready();
            run.tapLater(run.game.correctOption == 1 ? run.game.pal1 : run.game.pal2);
        }
        GameRun.fiveTimes(run.ended(8));
    }

    /**
     * The fr qualifier runs the game in French, and each round's answer must be the first word of
     * a French pair.
     */
    @Test
    @Config(qualifiers = "fr")
    public void game9SpellsTheWordOfTheDeviceLanguage() {
        GameRun<Game9> run = new GameRun<>(Game9.class);
        for (int round = 1; round <= 5; round++) {
            run.ready();
            assertTrue(isFrench(run.game.answer));
            // One pause before typing keeps the round time above the bound, and then the letters
            // are tapped at once.
            GameRun.pause();
            for (char letter : run.game.answer.toCharArray()) {
                visibleCell(run.game, "" + letter).performClick();
            }
        }
        GameRun.fiveTimes(run.ended(9));
    }

    @Test
    public void game9WrongLetterShowsTheTypedWord() {
        GameRun<Game9> run = new GameRun<>(Game9.class).ready();
        String answer = run.game.answer;
        visibleCell(run.game, "" + answer.charAt(0)).performClick();
        TextView wrong = null;
        // After the right first letter is tapped, the first shown cell whose text does not
        // continue the answer is taken as the wrong one.
        for (int i = 0; i < 9 && wrong == null; i++) {
            TextView cell = run.game.findViewById(CELLS[i]);
            if (cell.isShown() && !answer.substring(1).startsWith(cell.getText().toString())) {
                wrong = cell;
            }
        }
        String typed = answer.charAt(0) + wrong.getText().toString();
        wrong.performClick();
        Intent end = run.ended(9);
        assertEquals("X", end.getStringExtra("EVT"));
        assertEquals(answer, end.getStringExtra("PALOK"));
        // PALNOOK must begin with the typed letters and be as long as the answer.
        assertTrue(end.getStringExtra("PALNOOK").startsWith(typed));
        assertEquals(answer.length(), end.getStringExtra("PALNOOK").length());
    }

    @Test
    public void game10NamesTheFigureColour() {
        GameRun<Game10> run = new GameRun<>(Game10.class);
        for (int round = 1; round <= 5; round++) {
            run.ready();
            for (TextView word : run.game.colorViews) {
                // Each colour word carries its colour as a tag, and the one equal to expectedColor
                // is tapped.
                if (run.game.expectedColor.equals(word.getTag())) {
                    run.tapLater(word);
                    break;
                }
            }
        }
        GameRun.fiveTimes(run.ended(10));
    }

    @Test
    public void game11TapsTheNumbersInOrder() {
        GameRun<Game11> run = new GameRun<>(Game11.class);
        for (int round = 1; round <= 5; round++) {
            run.ready();
            GameRun.pause();
            // Taps the numbers in list order over a copy, so the loop is unaffected if a tap
            // alters numbers.
            for (int number : new ArrayList<>(run.game.numbers)) {
                visibleCell(run.game, "" + number).performClick();
            }
        }
        GameRun.fiveTimes(run.ended(11));
    }

    @Test
    public void game12SelectsCellsThatMakeTheTarget() {
        GameRun<Game12> run = new GameRun<>(Game12.class);
        for (int round = 1; round <= 5; round++) {
            run.ready();
            int target = run.game.targetSum;
            // Tries subsets of the first eight cells as bit masks from 3 upward and taps the first
            // subset of two or more cells that sums to the target. If cells 0 and 2 sum to it,
            // mask 5 taps c1 and c3. The ninth cell is never used.
            for (int mask = 3; mask < 256; mask++) {
                int sum = 0;
                for (int i = 0; i < 8; i++) {
                    if ((mask & (1 << i)) != 0) {
                        sum += Integer.parseInt(cellText(run.game, i));
                    }
                }
                if (sum == target && Integer.bitCount(mask) > 1) {
                    for (int i = 0; i < 8; i++) {
                        if ((mask & (1 << i)) != 0) {
                            run.game.findViewById(CELLS[i]).performClick();
                        }
                    }
                    break;
                }
            }
            run.tapLater(run.game.findViewById(R.id.ok));
        }
        GameRun.fiveTimes(run.ended(12));
    }

    @Test
    public void game12OneCellIsNotEnough() {
        GameRun<Game12> run = new GameRun<>(Game12.class).ready();
        // Sets the target to the first cell's number so that one selected cell alone matches it,
        // and OK must still end the game with EVT "Y".
        run.game.targetSum = Integer.parseInt(cellText(run.game, 0));
        run.game.findViewById(CELLS[0]).performClick();
        run.game.findViewById(R.id.ok).performClick();
        assertEquals("Y", run.ended(12).getStringExtra("EVT"));
    }

    /**
     * An option is a group whose first child holds the sum text.
     */
    private static String sumText(GameRun<Game5> run, int id) {
        return ((TextView) ((ViewGroup) run.game.findViewById(id)).getChildAt(0)).getText().toString();
    }

    private static String cellText(GameActivity game, int index) {
        return ((TextView) game.findViewById(CELLS[index])).getText().toString();
    }

    /**
     * Returns the first shown cell, in CELLS order, whose text equals the given string exactly.
     * Ids that the game lacks give null and are skipped.
     */
    private static View visibleCell(GameActivity game, String text) {
        for (int id : CELLS) {
            TextView cell = game.findViewById(id);
            if (cell != null && cell.isShown() && cell.getText().toString().equals(text)) {
                return cell;
            }
        }
        throw new AssertionError("no cell shows " + text);
    }

    private static boolean isFrench(String word) {
        for (String[] pair : com.evvivan.smarty.spelling.WordPairs.frenchPairs) {
            if (pair[0].equals(word)) {
                return true;
            }
        }
        return false;
    }
}
