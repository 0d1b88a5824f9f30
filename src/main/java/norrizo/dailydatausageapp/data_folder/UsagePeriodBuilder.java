package norrizo.dailydatausageapp.data_folder;

import android.content.Context;

import norrizo.dailydatausageapp.R;
import norrizo.dailydatausageapp.model.UsagePeriod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.LONG;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;
import static java.util.Calendar.getInstance;
import static java.util.Locale.ENGLISH;

/** Builds the date ranges (start, end and name) used for data usage queries. */
public class UsagePeriodBuilder {
    // Used for Calender
    private static List<UsagePeriod> rangeList;
    /**
     * All builders share these static calendars and overwrite them on every call, so results are
     * only consistent when calls do not overlap. Each list-building call starts a new ArrayList,
     * so a list returned earlier is not refilled by a later call.
     */
    private static Calendar startCal;
    private static Calendar endCal;
    private static Calendar dayCal;
    private static Calendar lastStartCal;
    private static Calendar totalEndCal;
    private static UsagePeriod currentModel;

    /**
    * Builds a model from a start calendar, an end calendar and a name
    *
    * @param start start time in calender
    * @param end time in calender
    * @param name date name
    */
    private static UsagePeriod buildModel(
            Calendar start, Calendar end, final String name) {

        // A failing setter is ignored and the model is still returned with only the setters that
        // ran before it.
        try{
            currentModel= new UsagePeriod();
            currentModel .setStart(start);
            currentModel .setEnd(end);
            currentModel .setLabel(name);
        }catch (Exception ignored){

        }


        // Returns the shared field, which always holds the model from the most recent call.
        return currentModel;
    }

    /**
    * Builds a list and add models for the last days, followed by a total model
    *
    * @param total maximum value for how many days to be set
    * @return returns list of models for the last days
    */
    public static List<UsagePeriod> getLastDays (final int total, Context context) {

        try {
                 // No locale is given, so the month abbreviation follows the device default,
                 // unlike the month names below, which are always English.
                 final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                 rangeList= new ArrayList<>();
                 dayCal= Calendar.getInstance();
                 startCal= Calendar.getInstance();
                 endCal= Calendar.getInstance();

                    //START AT 23:59 OF THE PREVIOUS DAY, END AT 00:01 OF THE NEXT DAY
                startCal.add(DAY_OF_MONTH, -1);
                // Seconds and milliseconds stay at the current time. At 14:30:15 the window runs
                // from 23:59:15 yesterday to 00:01:15 tomorrow, one minute past each edge of
                // today.
                startCal.set(HOUR_OF_DAY, 23);
                startCal.set(MINUTE, 59);

                endCal.add(DAY_OF_MONTH, 1);
                endCal.set(HOUR_OF_DAY,0);
                endCal.set(MINUTE, 1);

                    //SET END_CAL(TOTAL END CALENDER) TO CURRENT END CALENDER
                 totalEndCal =
                                 endCal;

                //IF TOTAL IS NOT 30, SET MODEL NAME TO TODAY, IF OTHERWISE TODAY'S DATE
                 if (total != 30) {

                     // ADD CURRENT MODEL INTO LIST
                     rangeList.add(
                            buildModel(startCal, endCal, context.getResources().getString(R.string.today)));

                    } else {

                     // ADD CURRENT MODEL INTO LIST WITH DATE AS NAME
                      rangeList.add(
                            buildModel(startCal, endCal, dateFormat.format(dayCal.getTime())));
 }

                //LOOP FROM 1 TO PRE-SET TOTAL DAYS
                for (int loop = 1; loop < total; loop++) {

                    // getting calender
                    startCal = getInstance();
                    // Each day needs new instances because the earlier calendars are already held
                    // by models in the list.
                    endCal = getInstance();
                    dayCal = getInstance();
                    dayCal.add(DAY_OF_MONTH, -loop);

                    // START AT 23:59 OF THE DAY BEFORE, END AT 00:01 OF THE DAY AFTER
                    startCal.add(DAY_OF_MONTH, -loop -1);
                    startCal.set(HOUR_OF_DAY,23);
                    startCal.set(MINUTE, 59);
                    // For day -loop, the window runs from 23:59 of day -loop-1 to 00:01 of day
                    // -loop+1. With loop 3, that is 23:59 four days ago to 00:01 two days ago.
                    endCal.add(DAY_OF_MONTH, -loop +1);
                    endCal.set(HOUR_OF_DAY,0);
                    endCal.set(MINUTE,1);

                    // ADD MODEL TO LIST
                    rangeList.add(buildModel (
                            startCal, endCal, dateFormat.format(dayCal.getTime())));
                   }

                    // SET LAST_START_CAL(LAST START_CALENDER) TO CURRENT START_CAL
                    lastStartCal = startCal;

                    // ADD LAST MODEL OF TOTAL
                    rangeList.add(
                            buildModel(
                                    lastStartCal, totalEndCal, context.getResources().getString(R.string.total)));

            }catch (Exception ignored) {

         }
        // A failure partway through returns the rows added so far, without a Total row.
        return rangeList;
    }

    /**
     * Builds the current month plus the 5 before it, named in English, then a Total row: 7 rows in
     * all.
     */
    public static List<UsagePeriod> getLastMonths (Context context) {

        try {
                    rangeList = new ArrayList<>();
                    startCal = getInstance();
                    endCal = getInstance();

                //SETTING START_CAL TO FIRST DAY OF THE CURRENT MONTH
                startCal.set(DAY_OF_MONTH, 1);
                startCal.set(HOUR_OF_DAY,0);
                startCal.set(MINUTE, 1);

                // The current month ends two hours after now rather than at month end. The Total
                // row reuses this same object.
                endCal.add(HOUR_OF_DAY, 2);
                totalEndCal=endCal;

                // ADD CURRENT DATA IN LIST
                rangeList.add(buildModel(startCal,endCal, startCal.getDisplayName(MONTH, LONG, ENGLISH)));

                // LOOP TO ADD LAST 5 MONTHS - DATA
                for (int loop = 1; loop < 6; loop++) {

                    startCal = getInstance();
                    endCal = getInstance();

                    //SET START_DAY AND HOUR FOR FIRST DAY OF THE MONTH
                    startCal.add(MONTH, -loop);
                    // The month is moved first and the day set to 1 after, so clamping on short
                    // months does not affect the start.
                    startCal.set(DAY_OF_MONTH,1);
                    startCal.set(HOUR_OF_DAY,0);
                    startCal.set(MINUTE, 1);

                    //SET END_DAY AND HOUR FOR LAST DAY OF THE MONTH
                    endCal.add(MONTH, -loop);
                    // Has to run after the month add so it reads the target month's length. On 31
                    // March, adding -1 month clamps to the last day of February, and the maximum
                    // gives 28 or 29.
                    endCal.set(DAY_OF_MONTH, endCal.getActualMaximum(DAY_OF_MONTH));
                    endCal.set(HOUR_OF_DAY,23);
                    endCal.set(MINUTE,59);

                    // ADD MODEL INTO LIST
                    rangeList.add(buildModel(startCal, endCal, startCal.getDisplayName(MONTH, LONG, ENGLISH)));
                   }

                    lastStartCal = startCal;
                    rangeList.add(
                            buildModel(
                                    lastStartCal, totalEndCal, context.getResources().getString(R.string.total)));

        } catch (Exception ignored) {

               }
        return rangeList;
    }


    /**
    * Builds a list and add models for last three years
    *
    * @return returns list of models for last three years
    */
    public static List<UsagePeriod> getLastYears (Context context) {

        try {
                rangeList= new ArrayList<>();
                startCal= Calendar.getInstance();
                endCal= Calendar.getInstance();

                //SET START_DAY AND HOUR FOR FIRST DAY OF THE YEAR
                startCal.set(MONTH, 0);
                startCal.set(DAY_OF_MONTH, 1);
                startCal.set(HOUR_OF_DAY, 0);
                startCal.set(MINUTE,1);


                //SET END TO 00:01 OF THE NEXT DAY
                endCal.add(DAY_OF_MONTH, +1);
                endCal.set(HOUR_OF_DAY, 0);
                endCal.set(MINUTE, 1);
                // The current year runs from 1 January 00:01 to 00:01 tomorrow, and the Total row
                // ends at this same point.
                totalEndCal=endCal;

                // ADD FIRST MODEL TO OUR LIST WITH NAME OF YEAR
                rangeList.add(
                        buildModel(startCal, endCal,Integer.toString(startCal.get(Calendar.YEAR))));

                //ADD LAST 2 YEARS DATA TO LIST
                for (int loop = 1; loop < 3; loop++) {

                    startCal= Calendar.getInstance();
                    endCal= Calendar.getInstance();

                    // FIRST DAY OF THE YEAR
                    startCal.add(Calendar.YEAR, -loop);
                    startCal.set(MONTH, 0);
                    startCal.set(DAY_OF_MONTH, 1);
                    startCal.set(HOUR_OF_DAY, 0);
                    startCal.set(MINUTE,1);

                    // FIRST DAY OF THE FOLLOWING YEAR
                    endCal.add(YEAR, -loop+1);
                    endCal.set(MONTH,0);
                    endCal.set(DAY_OF_MONTH, 1);
                    endCal.set(HOUR_OF_DAY,0);
                    endCal.set(MINUTE,1);

                rangeList.add(
                            buildModel(
                                    startCal, endCal, Integer.toString(startCal.get(YEAR))));

                }
                // Total runs from 1 January two years back to 00:01 tomorrow. The list has 4 rows.
                lastStartCal= startCal;
                //ADD LAST MODEL TO LIST
                rangeList.add(buildModel(
                        lastStartCal, totalEndCal, context.getResources().getString(R.string.total)));
        } catch (Exception ignored) {

               }
        return rangeList;
    }

    /**
    * Builds a list and add models for all the time
    *
    * @return a list of model for all the time
    */
    public static List<UsagePeriod> getAllTimeList (Context context) {
        // Returns a single row covering two years back to two hours ahead, with no Total row.
        String name;

        try {
                rangeList= new ArrayList<>();
                startCal= Calendar.getInstance();
                endCal= Calendar.getInstance();
                name= context.getResources().getString(R.string.all_time);

                //SET A START_DAY FOR TWO YEARS AGO
                startCal.add(Calendar.YEAR, -2);
                endCal.add(HOUR_OF_DAY, 2);

               //ADD MODEL TO LIST WITH ALL_TIME AS NAME
                rangeList.add(buildModel(startCal, endCal, name));

        } catch (Exception ignored) {

               }
        return rangeList;
    }

    /**
    * Builds a list and add models for last five weeks
    *
    * @return a list of model for last five weeks
    */
    public static List<UsagePeriod> getLastWeeks (Context context) {

        try {
                // The loop indexes this array with loop/7, giving 1 to 4, so its length must stay
                // at least one more than the number of loop passes.
                String[] nameOfWeeks = new String[] {context.getResources().getString(R.string.this_week),
                                                      context.getResources().getString(R.string.last_week),
                                                      context.getResources().getString(R.string.two_week_ago),
                                                      context.getResources().getString(R.string.three_week_ago),
                                                      context.getResources().getString(R.string.four_week_ago)};
                rangeList= new ArrayList<>();
                startCal= Calendar.getInstance();
                endCal= Calendar.getInstance();

                // GETTING STARTING CALENDER FOR THIS WEEK
                startCal.add(Calendar.DAY_OF_MONTH, -7);
                // This week runs from 23:59 seven days ago to 00:01 tomorrow, covering the last 6
                // days and today.
                startCal.set(HOUR_OF_DAY,23);
                startCal.set(MINUTE, 59);

                //GETTING ENDING CALENDER FOR THIS WEEK
                endCal.add(Calendar.DAY_OF_MONTH, 1);
                endCal.set(HOUR_OF_DAY, 0);
                endCal.set(MINUTE, 1);
                totalEndCal=endCal;

                //ADD FIRST DATA OF WEEK TO LIST
                rangeList.add(
                        buildModel(startCal, endCal, nameOfWeeks[0]));

                // LOOP FROM WEEK 1 TO WEEK 4
                for (int loop = 7; loop < 29; loop+=7) {

                    startCal = Calendar.getInstance();
                    endCal = Calendar.getInstance();

                    //STARTING CALENDER ONE WEEK BEFORE THE END
                    startCal.add(Calendar.DAY_OF_MONTH,-loop-7);
                    startCal.set(HOUR_OF_DAY,23);
                    startCal.set(MINUTE,59);

                    //ENDING CALENDER
                    endCal.add(Calendar.DAY_OF_MONTH, -loop+1);
                    endCal.set(HOUR_OF_DAY, 0);
                    endCal.set(MINUTE, 1);

                    rangeList.add(buildModel(startCal, endCal, nameOfWeeks[loop/7]));
                  }
                    // Total runs from 23:59 thirty-five days ago to 00:01 tomorrow, making 6 rows.
                    lastStartCal = startCal;
                    rangeList.add(buildModel(lastStartCal, totalEndCal, context.getResources().getString(R.string.total)));
        } catch (Exception ignored) {}
        return rangeList;
    }

    /**
     * Builds a list holding only the model for today
     *
     * @return sending today model to list(today models)
     */
    public static List<UsagePeriod> getTodayList (Context context) {

        try {
                    rangeList= new ArrayList<>();
                    startCal= Calendar.getInstance();
                    endCal= Calendar.getInstance();

                    //STARTING CALENDER FOR TODAY
                    startCal.add(Calendar.DAY_OF_MONTH, -1);
                    startCal.set(HOUR_OF_DAY,23);
                    startCal.set(MINUTE,59);

                    //ENDING CALENDER FOR TODAY
                    endCal.add(Calendar.DAY_OF_MONTH,1);
                    endCal.set(HOUR_OF_DAY, 0);
                    endCal.set(MINUTE, 1);
                    rangeList.add(
                          buildModel(
                            startCal,endCal, context.getResources().getString(R.string.today)));

        } catch (Exception ignored) { }
            return rangeList;
    }

    /**
    * Builds a model only for today
    *
    * @return a model to get today model
    */
    public static UsagePeriod getToday(Context context) {

        try {
                startCal = Calendar.getInstance();
                endCal = Calendar.getInstance();

                //STARTING CALENDER FOR TODAY
                startCal.add(Calendar.DAY_OF_MONTH, -1);
                startCal.set(HOUR_OF_DAY,23);
                startCal.set(MINUTE,59);

                //ENDING CALENDER FOR TODAY
                endCal.add(Calendar.DAY_OF_MONTH, 1);
                endCal.set(HOUR_OF_DAY, 0);
                endCal.set(MINUTE, 1);

                }catch(Exception ignored){
        }
        return buildModel( startCal, endCal, context.getResources().getString(R.string.today));
    }

    /**
    * Builds a model only for last hour
    *
    * @return a model to get last hour model
    */
    public static UsagePeriod getLastHour (Context context) {

        try {
                startCal = getInstance();
                endCal = getInstance();

                //ADDING TWO HOUR TO END_CAL OF CURRENT TIME
                endCal.add(Calendar.HOUR_OF_DAY, 2);

                //SUBTRACTING ONE HOUR TO START_CAL OF CURRENT TIME
                startCal.add(Calendar.HOUR_OF_DAY, -1);

                }catch(
                Exception ignored){
        }
        return buildModel(startCal, endCal, context.getResources().getString(R.string.last_hour));
    }

    /**
    * Builds a model only for last twelve hours
    *
    * @return a model to get last 12 hour model
    */
    public static UsagePeriod getLastTwelveHours (Context context) {
            try {
                    startCal = getInstance();
                    endCal = getInstance();

                    //ADDING TWO HOUR TO END_CAL OF CURRENT TIME
                    endCal.add(Calendar.HOUR_OF_DAY, 2);

                    //SUBTRACTING TWELVE HOURS FROM START_CAL OF CURRENT TIME
                    startCal.add(Calendar.HOUR_OF_DAY, -12);

                    //SETTING END_CAL HOUR TO FIRST MINUTE OF THE NEXT DAY
                    endCal.add(Calendar.DAY_OF_MONTH, 1);
                    endCal.set(HOUR_OF_DAY, 0);
                    endCal.set(MINUTE, 1);

                    }catch(Exception ignored){
            }
        return buildModel(startCal, endCal, context.getResources().getString(R.string.last_tweleve_hours));
    }

    /**
    * Builds a model only for yesterday
    *
    * @return a model to get yesterday model
    */
    public static UsagePeriod getYesterday (Context context) {

        try {
                startCal = getInstance();
                endCal = getInstance();

               /* GETTING 23:59 TWO DAYS BACK FOR START_DAY */
                startCal.add(Calendar.DAY_OF_MONTH, -2);
                startCal.set(HOUR_OF_DAY,23);
                startCal.set(MINUTE, 59);

                /* GETTING START OF TODAY FOR END_DAY */
                endCal.set(HOUR_OF_DAY, 00);
                endCal.set(MINUTE, 00);
                endCal.set(SECOND, 01);

            }catch(Exception ignored){
            }
            return buildModel(startCal, endCal, context.getResources().getString(R.string.yesterday));
    }

    /**
    * Builds a model only for this week
    *
    * @return a model to get this week model
    */
    public static UsagePeriod getThisWeek (Context context) {

        try {
                startCal = getInstance();
                endCal = getInstance();

                /* ADD TWO HOURS TO CURRENT TIME */
                endCal.add(Calendar.HOUR_OF_DAY, 2);
                startCal = getInstance();

                /* SETTING START_CAL TO 23:59 SEVEN DAYS BACK, AS THE WEEKLY LIST'S THIS WEEK */
                startCal.add(Calendar.DAY_OF_MONTH, -7);
                startCal.set(HOUR_OF_DAY,23);
                startCal.set(MINUTE, 59);

            }catch(Exception ignored){
            }
            return buildModel(
                startCal, endCal, context.getResources().getString(R.string.week));
    }

    /**
    * Builds a model only for this month
    *
    * @return a model to get this month model
    */
    public static UsagePeriod getThisMonth (Context context) {

        try {
                startCal = getInstance();
                endCal = getInstance();

                /*  ADD TWO HOURS TO CURRENT TIME */
                endCal.add(Calendar.HOUR_OF_DAY, 2);
                startCal = getInstance();

                /* SETTING FIRST DAY OF A MONTH */
                startCal.set(DAY_OF_MONTH,1);
                startCal.set(HOUR_OF_DAY,00);
                startCal.set(MINUTE,1);
        }catch(Exception ignored){
            }
            return buildModel( startCal, endCal, context.getResources().getString(R.string.month));
    }

    /**
    * Builds a model for all the time
    *
    * @return a model to get all time model
    */
    public static UsagePeriod getAllTime (Context context) {

        try {
            startCal = getInstance();
            endCal = getInstance();

            /*  ADD TWO HOUR TO CURRENT TIME */
            endCal.add(Calendar.HOUR_OF_DAY, 2);
            startCal = getInstance();

            /* MOVING START_CAL ONE YEAR BACK */
            startCal.add(Calendar.YEAR, -1);
            startCal.set(HOUR_OF_DAY,23);
            startCal.set(MINUTE, 59);

        }catch(Exception ignored){
        }
        return buildModel(
                startCal, endCal, context.getResources().getString(R.string.all_time));
    }
}
