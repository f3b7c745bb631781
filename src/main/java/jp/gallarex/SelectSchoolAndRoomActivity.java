/*
 * Lets the user search schools by name prefix and then pick one of that school's rooms, returning
 * the choice to the calling activity as a JSON result. Schools are loaded through SchoolsListUtil
 * and wrapped with a random color into a master list. The adapter gets a copy of that list, and
 * typing filters the copy against the master list. Tapping a school fetches its rooms and shows a
 * single-choice dialog, and choosing a room sets RESULT_OK and finishes. The screen must be opened
 * through startActivity so that the result reaches the caller's onActivityResult with the given
 * request code.
 */
package jp.gallarex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.API.Model.Room;
import jp.gallarex.API.Model.Rooms;
import jp.gallarex.API.Model.School;
import jp.gallarex.API.Model.Schools;
import jp.gallarex.API.Model.SpecificSchoolInfo;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.CustomView.CircleView;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.GsonUtil;
import jp.gallarex.utils.SchoolsListUtil;

import retrofit2.Call;
import retrofit2.Response;

public class SelectSchoolAndRoomActivity extends BaseAppCompatActivity {

    /**
     * Result extra key; its value is the JSON form of a SpecificSchoolInfo holding the chosen
     * school and room.
     */
    public static final String SPECIFIC_SCHOOL_INFORMATION = "schoolAndRoom";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.searchWord)
    MaterialEditText searchWord;

    /**
     * Master list that the filter always reads from; it stays null until the schools load, and the
     * adapter never holds these objects.
     */
    ArrayList<SchoolWithColor> schoolWithColorList;

    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectSchoolAndRoomActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Color resources; one is drawn for each school when the list loads, so a school's color can
     * differ between launches.
     */
    int[] colorList = new int[]{R.color.BASE_BLUE,R.color.BASE_GREEN, R.color.BASE_PASTLEBLUE,
            R.color.BASE_PURPPLE,R.color.BASE_RED, R.color.BASE_YELLOW, R.color.gray
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_element_list);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.school_list);
        searchWord.setHint(R.string.school_name_search);
        searchWord.requestFocus();
        // The soft keyboard is forced visible only when requestFocus reports that the field took
        // focus.
        if (searchWord.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // The list stays hidden until the user types; onTextChanged controls its visibility from
        // then on.
        list.setVisibility(View.GONE);
        SchoolsListUtil.getSchools(new SchoolsListUtil.LoadListener() {
            @Override
            public void onLoad(Schools schools) {
                schoolWithColorList = new ArrayList<>();
                for (int i = 0; i < schools.list.size(); i++) {
                    School school=schools.list.get(i);
                    // Entries whose name is exactly "@#" are left out of the master list.
                    if(!school.name.equals("@#")) {
                        schoolWithColorList.add(new SchoolWithColor(school.id, school.name,getRandomColorRes()));
                    }
                }
                // ArrayAdapter's clear and addAll change the list passed to its constructor, so
                // handing it the master list directly would wipe the master list on the first
                // filter.
                CustomAdapter adapter = new CustomAdapter(SelectSchoolAndRoomActivity.this, cloneSchoolList(schoolWithColorList));
                list.setAdapter(adapter);
            }
        });
        searchWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // While the schools are still loading the adapter is null, so typing only keeps the
            // list hidden; filtering starts with the first change after the load.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is filtered by whatever text remains, so deleting one character from
                // "ab" filters by "a"; only an empty field hides it.
                if (list.getAdapter() != null && s.length() != 0) {
                    ((CustomAdapter) list.getAdapter()).getFilter().filter(s);
                    if (list.getVisibility() == View.GONE) {
                        list.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (list.getVisibility() != View.GONE) {
                        list.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Math.random() is in [0, 1), so the index runs from 0 to 6; for example 0.99 × 7 = 6.93,
     * which truncates to 6 and picks gray.
     */
    public int getRandomColorRes(){
        return colorList[(int)(Math.random() *colorList.length)];
    }


    /**
     * A null input gives an empty list; each entry is rebuilt as a new object, so changes to the
     * copy never touch the source.
     */
    public ArrayList<SchoolWithColor> cloneSchoolList(ArrayList<SchoolWithColor> list) {
        ArrayList<SchoolWithColor> copyList = new ArrayList<SchoolWithColor>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                SchoolWithColor school = list.get(i);
                copyList.add(new SchoolWithColor(school.id, school.name,school.colorRes));
            }
        }
        return copyList;
    }

    private class CustomAdapter extends ArrayAdapter<SchoolWithColor> {
        /**
         * Created on first request and reused, so repeated getFilter calls share one instance.
         */
        private Filter filter;

        public CustomAdapter(Context context, List<SchoolWithColor> objects) {
            super(context, 0, objects);
        }

        @NonNull
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new CustomFilter();
            }
            return filter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SchoolWithColor school = getItem(position);
            final ViewHolder holder;
            // A recycled row reuses the holder stored in its tag; only new rows are inflated and
            // looked up.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_school_row, null);
                holder = createHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (CheckStringUtils.isNotEmpty(school.name)) {
                holder.schoolName.setText(school.name);
                // The circle shows the school's first character, for example "abc" gives "a".
                holder.symbolText.setText(String.valueOf(school.name.charAt(0)));
                holder.circleView.setColor(school.colorRes);
            }
            // The listener is set again on every bind, so a recycled row opens the school now at
            // its position and not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectRoomDialog(school);
                }
            });
            return convertView;
        }

        private ViewHolder createHolder(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.schoolName = view.findViewById(R.id.schoolName);
            viewHolder.symbolText = view.findViewById(R.id.symbolText);
            viewHolder.circleView = view.findViewById(R.id.circleView);
            view.setTag(viewHolder);
            return viewHolder;
        }

        private class CustomFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint or a master list that has not loaded leaves count at 0, which
                // makes publishResults empty the adapter.
                FilterResults oReturn = new FilterResults();
                ArrayList<SchoolWithColor> results = new ArrayList<SchoolWithColor>();
                if (constraint != null && schoolWithColorList != null) {
                    if (constraint.length() == 0) {
                        // An empty constraint returns a full copy of the master list.
                        results = cloneSchoolList(schoolWithColorList);
                    } else {
                        int originalSize = schoolWithColorList.size();
                        for (int i = 0; i < originalSize; i++) {
                            SchoolWithColor school = schoolWithColorList.get(i);
                            String key = constraint.toString();
                            // Case-sensitive prefix match: "ab" matches "abc" but not "cab" or
                            // "Abc".
                            if (school.name.startsWith(key)) {
                                results.add(new SchoolWithColor(school.id, school.name,school.colorRes));
                            }
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero matches the adapter is emptied, so no earlier school stays listed.
                if (results.count > 0) {
                    // The adapter's own list is replaced in place with the matches and then
                    // redrawn.
                    clear();
                    ArrayList<SchoolWithColor> filtered = (ArrayList<SchoolWithColor>) results.values;
                    addAll(filtered);
                    notifyDataSetChanged();
                } else {
                    clear();
                    notifyDataSetInvalidated();
                }
            }
        }

        private class ViewHolder {
            TextView schoolName;
            TextView symbolText;
            CircleView circleView;
        }
    }

    /**
     * Accepts a plain School, so the SchoolWithColor rows from the adapter can be passed in
     * directly.
     */
    private void showSelectRoomDialog(final School school){
        startLoading();
        Client.API.roomSearch(school.id).enqueue(new CustomCallback<Rooms>() {
            @Override
            public void onResponse(Call<Rooms> call, Response<Rooms> response) {
                // Loading stops before the body is examined; a null body ends the flow with no
                // dialog.
                stopLoading();
                try {
                    final Rooms rooms = response.body();
                    if(rooms == null){
                        return;
                    }
                    startRoomSelectDialog(school, rooms);
                } catch (Exception e) {
                }
            }
            @Override
            public void onFailure(Call<Rooms> call, Throwable t) {
                // The failure is passed to CustomCallback first, and then the loading indicator is
                // stopped.
                super.onFailure(call, t);
                stopLoading();
            }
        });
    }

    private void startRoomSelectDialog(final School school, final Rooms rooms){
        // Room names are added in the order of rooms.list, so the dialog's selected index picks
        // the same room from that list.
        List<String> items = new ArrayList<>();
        for (Room room:rooms.list) {
            items.add(room.name);
        }
        // The initial selection -1 means no room is preselected, and
        // alwaysCallSingleChoiceCallback runs the callback on each tap, so one tap returns a
        // result without pressing OK.
        new MaterialDialog.Builder(SelectSchoolAndRoomActivity.this)
                .title("クラス選択")
                .items(items)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which,
                                               CharSequence text) {
                        try {
                            SpecificSchoolInfo spesificSchoolInfo = new SpecificSchoolInfo(school,rooms.list.get(which));
                            Intent intent = new Intent();
                            // The school and the chosen room travel back together as JSON under
                            // SPECIFIC_SCHOOL_INFORMATION, and the caller receives them with
                            // RESULT_OK.
                            intent.putExtra(SPECIFIC_SCHOOL_INFORMATION, GsonUtil.toJson(spesificSchoolInfo));
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        } catch (Exception e) {
                        }
                        return true;
                    }
                })
                .positiveText(android.R.string.ok)
                .show();
    }

    /**
     * Adds a color resource id to School so that a row's circle keeps the same color through
     * filtering, since each copy carries colorRes along.
     */
    private class SchoolWithColor extends School{
        int colorRes;
        public SchoolWithColor(String id, String name,int colorRes) {
            super(id,name);
            this.colorRes = colorRes;
        }
    }

}
