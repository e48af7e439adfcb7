/*
 * Static helpers that map integer weekday codes, 1 for MONDAY through 7 for SUNDAY, to names and
 * offsets.
 */
package app.article;

import enums.IntEnums;

public final class WeekdayHelper {
   public static int[] Weekday_weekdayValues() {
      return IntEnums.values(7);
   }

   public static int Weekday_toOffset(int value) {
      if(value == 1) {
         return 0;
      }
      if(value == 2) {
         return 1;
      }
      if(value != 3) {
         // Throwing null raises a NullPointerException for any code other than 1, 2 or 3.
         throw null;
      }
      return -1;
   }

   public static String Weekday_dayName(int value) {
      return value == 1?"MONDAY":(value == 2?"TUESDAY":(value == 3?"WEDNESDAY":(value == 4?"THURSDAY":(value == 5?"FRIDAY":(value == 6?"SATURDAY":(value == 7?"SUNDAY":"null"))))));
   }
}
