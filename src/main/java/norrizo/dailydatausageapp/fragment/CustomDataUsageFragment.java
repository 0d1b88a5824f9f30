/*
 * Lets the user pick a start day and an end day, checks them, and starts a background load of data
 * usage for that span. setupDatePickers connects the date texts and icons to dialogs. The dialog
 * listeners store the picks in the shared fields startDate and endDate. The fetch button's handler
 * calls validateDates, which reads those fields and fills validationErrors. It then either shows
 * those errors or builds one widened UsagePeriod and passes it, with the root view and progress
 * bar, to a UsageLoadTask. The static showUsageList fills the recycler view from DataUsageModel
 * items using the stored dual-SIM settings.
 */
package norrizo.dailydatausageapp.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import norrizo.dailydatausageapp.R;
import norrizo.dailydatausageapp.adapter.DataUsageAdapter;
import norrizo.dailydatausageapp.data_folder.UsageLoadTask;
import norrizo.dailydatausageapp.model.UsagePeriod;
import norrizo.dailydatausageapp.model.DataUsageModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomDataUsageFragment extends Fragment {

    private RelativeLayout container;
    /**
     * startDate and endDate stay null until a day is picked in its dialog, and validateDates
     * relies on that to report a missing day. queryStart and queryEnd hold the widened copies only
     * while the fetch handler runs.
     */
    public Calendar startDate,endDate,queryStart,queryEnd;

    public TextView startDateText,endDateText,errorText;
    private ImageView startDateIcon,endDateIcon;
    private Button fetchButton;
    public UsagePeriod usageRange;
    public List<UsagePeriod> usageList;
    public ProgressBar progressBar ;
    /**
     * Formats a day as two-digit day, short month name and four-digit year. The same text later
     * forms the period label.
     */
    public DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    public CardView errorsCard;
    public UsageLoadTask loadTask;
    public View rootView;
    /**
     * Rebuilt by each validateDates call and shown in errorText when validation fails.
     */
    public StringBuilder validationErrors;
    public DatePickerDialog datePicker;

    /**
     * simply to gather all controllers tpgether
     * @param view
     */
    private void bindViews(View view)
    {
        // Must run before setupDatePickers and before the fetch listener is set, since both use
        // these fields.
        startDateText = view.findViewById(R.id.txtViewSelectStartDate);
        progressBar = view.findViewById(R.id.dataUsageMProgressBar);
        fetchButton = view.findViewById(R.id.btnGetDataUsage);
        endDateText = view.findViewById(R.id.txtViewSelectEndDate);
       container = view.findViewById(R.id.containerRelativeLayout);
       errorsCard = view.findViewById(R.id.errorsCardView);
       errorText = view.findViewById(R.id.txtErrors);
       startDateIcon = view.findViewById(R.id.imageStartDateCalender);
       endDateIcon = view.findViewById(R.id.imageEndDateCalender);

    }

    /**
     *checks for invalid states for each date like if both start and end dates are same or any one date not selected
     * start date must not be after end date
     * @return if start and end dates are valid or not
     */
    public boolean validateDates()
    {
        // Each failed check adds its own message and line break, so several problems are reported
        // together. isValid only ever goes from true to false.
        boolean isValid = true;

        // A fresh builder on every call keeps messages from an earlier press from piling up.
        validationErrors = new StringBuilder();

        if(startDate == null)
        {
            validationErrors.append(getResources().getString(R.string.validity_please_enter_valid_start_date));
            // System.lineSeparator needs API level 19 (KITKAT); older devices read the same value
            // from the line.separator property.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                validationErrors.append(System.lineSeparator());
            }
            else
            {
                validationErrors.append(System.getProperty("line.separator"));
            }
            isValid = false;
        }
        // Checked independently of the start, so with neither day picked both messages appear and
        // the day comparison below is skipped.
        if(endDate == null)
        {
            validationErrors.append(getResources().getString(R.string.validity_please_enter_valid_end_date));
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                validationErrors.append(System.lineSeparator());
            else
                validationErrors.append(System.getProperty("line.separator"));
            isValid = false;
        }

       if(startDate!= null && endDate!= null) {
            // The start sits 10 minutes before its chosen day, so the chosen days are compared.
            Calendar chosenStart = (Calendar) startDate.clone();
            chosenStart.add(Calendar.MINUTE,10);
            // Each day becomes year*1000 + day of year. The day of year is at most 366, so the
            // keys sort like the days: day 365 of year Y gives Y*1000+365, which is below
            // (Y+1)*1000+1 for the first day of the next year.
            switch (Integer.compare(chosenStart.get(Calendar.YEAR)*1000+chosenStart.get(Calendar.DAY_OF_YEAR),endDate.get(Calendar.YEAR)*1000+endDate.get(Calendar.DAY_OF_YEAR)))
            {
                // Integer.compare returns 0 for the same day, 1 when the start day is later and -1
                // when it is earlier. Only -1 passes.
                case 0:
                    validationErrors.append(getResources().getString(R.string.validity_start_date_and_end_date_should_not_be_equal));
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        validationErrors.append(System.lineSeparator());
                    else
                        validationErrors.append(System.getProperty("line.separator"));
                    isValid = false;
                    break;
                case 1:
                    validationErrors.append(getResources().getString(R.string.validity_end_date_should_not_be_greater_than_start_date));
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        validationErrors.append(System.lineSeparator());
                    else
                        validationErrors.append(System.getProperty("line.separator"));
                    isValid = false;
                    break;
            }
        }
        return isValid;
    }

    /**
     * simple called within onCreateView to setup it once only
     * feshly date set
     * fresh date picker for each calender view instance
     */

    private void setupDatePickers()
    {
        // Taken once at setup, so every dialog opens on the day the view was created, not on a day
        // picked earlier.
        final Calendar calendar = Calendar.getInstance();



        final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                // A new Calendar for each pick. The seconds and milliseconds are not set here, so
                // they keep the current time.
                startDate = Calendar.getInstance();
                startDate.set(Calendar.YEAR,year);
                startDate.set(Calendar.MONTH,month);
                startDate.set(Calendar.DATE,dayOfMonth);
                startDate.set(Calendar.HOUR_OF_DAY,0);
                startDate.set(Calendar.MINUTE,1);
                // The text is formatted before the shift below, so it shows the chosen day and not
                // the day before.
                startDateText.setText(dateFormat.format(startDate.getTime()));
                // Moves 00:01 back to 23:51 on the previous day. validateDates adds the ten
                // minutes back before it compares days.
                startDate.add(Calendar.MINUTE,-10);
            }
        };

        //add onclick listener

        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text and the icon both open a new dialog on the same listener, so either one
                // sets startDate.
                new DatePickerDialog(getActivity(),startDateListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE)).show();
            }
        });

        startDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(),startDateListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE)).show();
            }
        });

        final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                endDate = Calendar.getInstance();
                endDate.set(Calendar.YEAR,year);
                endDate.set(Calendar.MONTH,month);
                endDate.set(Calendar.DATE,dayOfMonth);
                // The end is set to 23:59 of the chosen day, so the range reaches the end of that
                // day.
                endDate.set(Calendar.HOUR_OF_DAY,23);
                endDate.set(Calendar.MINUTE,59);

                endDateText.setText(dateFormat.format(endDate.getTime()));
            }
        };

        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(),endDateListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //icon click listener
        endDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other three clicks, this dialog is also kept in the datePicker field.
                datePicker = new DatePickerDialog(getActivity(),endDateListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
                datePicker.show();
            }

        });
    }

    /**
     * Does nothing when the view or its context is null. The SIM labels are replaced only when the
     * MultipleSim preferences hold a name; otherwise the adapter's own values stay. The second SIM
     * is shown only when IsDualSim is true.
     */
    public static void showUsageList(View view ,List<DataUsageModel> usageList)
    {   if(view!=null) {
        if(view.getContext()!=null) {
            RecyclerView recyclerUsage = view.findViewById(R.id.data_usage_recyclerView);
            DataUsageAdapter adapter = new DataUsageAdapter(view.getContext(), usageList);
            SharedPreferences simPrefs = view.getContext().getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
            adapter.showSecondSim = simPrefs.getBoolean("IsDualSim", false);
            adapter.sim1Label = simPrefs.getString("SimOneName", adapter.sim1Label);
            adapter.sim2Label = simPrefs.getString("SimTwoName", adapter.sim2Label);
            recyclerUsage.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerUsage.setLayoutManager(llm);
            recyclerUsage.setItemAnimator(new DefaultItemAnimator());
        }
    }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // The whole setup is inside the try, so a failure at any step is only printed. The
            // view is then returned as far as it was built, possibly without its listeners.
            rootView = inflater.inflate(R.layout.fragment_custom_data_usage,container,false);
            AdView mAdView = rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            // Views are bound before setupDatePickers, which sets listeners on them.
            bindViews(rootView);

            setupDatePickers();

            fetchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validation reads the startDate and endDate set by the dialog listeners. On
                    // success, an error card left from an earlier failure is hidden.
                    if(validateDates())
                    {
                        errorsCard.setVisibility(View.GONE);
                        // A new list holding a single period is built on each press, so each load
                        // gets its own data.
                        usageList = new ArrayList<UsagePeriod>();

                        usageRange = new UsagePeriod();
                        // queryStart and queryEnd are copies, so pressing again queries the same
                        // range. It widens by an hour before the start and two after the end.
                        queryStart = (Calendar) startDate.clone();
                        // For a start picked as day D, startDate is D-1 at 23:51, so the query
                        // starts at D-1 at 22:51. An end day E at 23:59 gives a query end of E+1
                        // at 01:59.
                        queryStart.add(Calendar.HOUR_OF_DAY,-1);
                        queryEnd = (Calendar) endDate.clone();
                        queryEnd.add(Calendar.HOUR_OF_DAY,2);

                        usageRange.setStart(queryStart);
                        usageRange.setEnd(queryEnd);
                        // The label is taken from the date texts, which name the chosen days.
                        usageRange.setLabel(startDateText.getText() +" "+getResources().getString(R.string.to)+" "+endDateText.getText());
                        usageList.add(usageRange);

                        // PackageId from the arguments is passed on. 0 is used when the key is
                        // absent and when there are no arguments at all.
                        if (getArguments() != null) {
                            // The task gets this fragment's root view and progress bar plus the
                            // application context, not the activity.
                            loadTask = new UsageLoadTask(rootView, getActivity().getApplicationContext(), progressBar, usageList, getArguments().getInt("PackageId", 0));
                            loadTask.execute();
                        }
                        else{
                            loadTask = new UsageLoadTask(rootView, getActivity().getApplicationContext(), progressBar, usageList, 0);
                            loadTask.execute();
                        }
                        // Only the fields are cleared; usageRange still holds these Calendar
                        // objects for the task.
                        queryStart = null;
                        queryEnd = null;
                    }
                    else
                    {
                        // The builder filled by validateDates is shown as is, one message per
                        // line.
                        errorsCard.setVisibility(View.VISIBLE);
                        errorText.setText(validationErrors);


                    }

                }
            });



        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return rootView;
    }

    public CustomDataUsageFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }



    /**
     * hiding menu item graph in dashboard layout when view comes in foreground
     * @param main_menu menu holder which contains all menu items
     * overriding lifecycle methods for this fragment to provide suitable customization
     */
    @Override
    public void onPrepareOptionsMenu(Menu main_menu)
    {
        // The graph item is hidden only when the menu holds it. A null menu or a missing item is
        // skipped.
        if((main_menu!=null)&&(main_menu.findItem(R.id.graph)!=null)) {
            main_menu.findItem(R.id.graph).setVisible(false);
        }
        super.onPrepareOptionsMenu(main_menu);
    }


    /**
     * nullify all variables  before ondestroy method of fragment life cycle to prevent app leaking
     */
    @Override
    public void onDestroy()
    {
        if(loadTask!=null)
        {
            // Cancelling with true also lets the task's running background work be interrupted.
            loadTask.cancel(true);
            loadTask = null;
        }
        startDate = null;
        endDate = null;
        super.onDestroy();
    }


}
