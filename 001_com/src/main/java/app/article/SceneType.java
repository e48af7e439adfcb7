/*
 * Converts scene constants between 1 and 19 into a zero-based position and a fixed label. The two
 * static methods share no state.
 */
package app.article;

/**
 * Maps the 1-based scene constants to their wire values and names.
 */
public final class SceneType {

    /**
     * Values 1 to 18 map to the value minus one, so toIndex(5) returns 4. 19 maps to -1, and any
     * other value reaches throw null, which in Java throws a NullPointerException.
     */
    public static int toIndex(int value) {
        if (value == 1) {
            return 0;
        } else if (value == 2) {
            return 1;
        } else if (value == 3) {
            return 2;
        } else {
            if (value == 4) {
                return 3;
            } else if (value == 5) {
                return 4;
            } else if (value == 6) {
                return 5;
            } else if (value == 7) {
                return 6;
            } else if (value == 8) {
                return 7;
            } else if (value == 9) {
                return 8;
            } else if (value == 10) {
                return 9;
            } else if (value == 11) {
                return 10;
            } else if (value == 12) {
                return 11;
            } else {
                if (value == 13) {
                    return 12;
                } else if (value == 14) {
                    return 13;
                } else if (value == 15) {
                    return 14;
                } else if (value == 16) {
                    return 15;
                } else if (value == 17) {
                    return 16;
                } else if (value == 18) {
                    return 17;
                } else if (value == 19) {
                    // 19 has no position, so callers must check for -1 before using the result as
                    // an index.
                    return -1;
                } else {
                    throw null;
                }
            }
        }
    }

    /**
     * Returns one literal per value; for example, getSceneName(2) gives "recom_scenesearch" and 19
     * gives "UNRECOGNIZED".
     */
    public static String getSceneName(int value) {
        if (value == 1) {
            return "wh_recom_scene_invalid";
        }
        if (value == 2) {
            return "recom_scenesearch";
        }
        if (value == 3) {
            return "recom_sceneexplore";
        }
        if (value == 4) {
            return "recom_scenewelfare";
        }
        if (value == 5) {
            return "recom_sceneplayer";
        }
        if (value == 6) {
            return "recom_sceneauthor";
        }
        if (value == 7) {
            return "recom_scenecategory";
        }
        if (value == 8) {
            return "recom_sceneinvitation";
        }
        if (value == 9) {
            return "recom_sceneplayerintro";
        }
        if (value == 10) {
            return "recording_invitation";
        }
        if (value == 11) {
            return "recom_scenesubscription";
        }
        if (value == 12) {
            return "recom_sceneprofilefriendlist";
        }
        if (value == 13) {
            return "recom_welcome";
        }
        if (value == 14) {
            return "recom_fm";
        }
        if (value == 15) {
            return "recom_freemember";
        }
        if (value == 16) {
            return "recom_weekselection";
        }
        if (value == 17) {
            return "recom_novellist";
        }
        if (value == 18) {
            return "recom_listen";
        }
        if (value == 19) {
            return "UNRECOGNIZED";
        }
        // Values outside 1 to 19 return the four-character string "null", not a null reference, so
        // a null check on the result never catches them.
        return "null";
    }
}
