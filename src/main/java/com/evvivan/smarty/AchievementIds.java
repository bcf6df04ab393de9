package com.evvivan.smarty;

/**
 * Play Games achievement ids, in the format of the leaderboard ids. MainActivity.submitScores
 * unlocks firstIds by mode levels, secondIds by rounds played and thirdIds by overall points.
 */
public final class AchievementIds {

    public static final String[] firstIds = {"CgkI1J3h7oMLEAIQAg", "CgkI1J3h7oMLEAIQAw", "CgkI1J3h7oMLEAIQBA",
            "CgkI1J3h7oMLEAIQBQ", "CgkI1J3h7oMLEAIQBg"};
    public static final String[] secondIds = {"CgkI1J3h7oMLEAIQBw", "CgkI1J3h7oMLEAIQCA", "CgkI1J3h7oMLEAIQCQ"};
    public static final String[] thirdIds = {"CgkI1J3h7oMLEAIQCg", "CgkI1J3h7oMLEAIQCw", "CgkI1J3h7oMLEAIQDA",
            "CgkI1J3h7oMLEAIQDQ", "CgkI1J3h7oMLEAIQDg", "CgkI1J3h7oMLEAIQDw", "CgkI1J3h7oMLEAIQEA"};
}
