/*
 * Step 1 keeps its state in two places: the widgets plus poopPee and injuryPath hold the values,
 * and the check boxes hold which extras count. Toilet presses, keypad results and a picked photo
 * each tick their box, but unticking a box leaves its value in place. next() copies every value
 * into DeviceInfo, copies the ticks into the model decoded from the intent, and hands that model
 * on to step 2.
 */
package jp.gallarex.Menu.Diary.CreateDiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;
import jp.gallarex.utils.NumberKeyboardDialog;
import jp.gallarex.utils.RealPathUtil;

/**
 * Full diary, step 1: the extras to report, each ticked with its input: lunch box (text), toilet
 * (small / big entries), weight and height (number keypad) and an injury photo (picker). Next
 * stores the inputs in DeviceInfo and opens step 2 (CreateNewDiary2Activity) with the ticks as
 * the model's flags. A toilet entry, a keypad number or a photo ticks its box.
 */
public class CreateNewDiary1Activity extends BaseAppCompatActivity {

    /**
     * Extra key under which startActivity puts the model as JSON and onCreate reads it back.
     */
    private static final String CREATE_DIARY_MODEL = "CreateDiaryModel";
    /**
     * Request code of the photo picker; onActivityResult ignores results with any other code.
     */
    private static final int SELECT_PICTURE = 1;

    private CreateDiaryModel model;
    /**
     * Toilet entries in press order, keyed "1", "2", ... with no gaps because nothing removes
     * entries; pee, poop, pee gives {"1":"pee","2":"poop","3":"pee"}.
     */
    private final HashMap<String, String> poopPee = new HashMap<>();
    /**
     * Path of the chosen injury photo, null until a pick resolves to a file path.
     */
    private String injuryPath;

    private CheckBox cbBento, cbToilet, cbWeight, cbHeight, cbInjury;
    private EditText editBento;
    private TextView textToilet, textWeight, textHeight;
    private ImageView ivInjury;

    /**
     * The model is serialized when this is called, so later changes to the caller's object do not
     * reach this screen.
     */
    public static void startActivity(Context context, CreateDiaryModel model) {
        Intent intent = new Intent(context, CreateNewDiary1Activity.class);
        intent.putExtra(CREATE_DIARY_MODEL, GsonUtil.toJson(model));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = GsonUtil.fromJson(getIntent().getStringExtra(CREATE_DIARY_MODEL), CreateDiaryModel.class);
        // model.createMode must be set, since its title ends the toolbar text; guardians see the
        // message string before it, other users the child's name.
        setContentWithToolbar(R.layout.activity_new_diary01, (DeviceInfo.isGuardian() ? getString(R.string.message)
                : DeviceInfo.getChildName()) + ": " + model.createMode.getTitle(this));

        cbBento = findViewById(R.id.cbBento);
        cbToilet = findViewById(R.id.cbToilet);
        cbWeight = findViewById(R.id.cbWeight);
        cbHeight = findViewById(R.id.cbHeight);
        cbInjury = findViewById(R.id.cbInjury);
        editBento = findViewById(R.id.editBento);
        textToilet = findViewById(R.id.textToilet);
        textWeight = findViewById(R.id.textWeight);
        textHeight = findViewById(R.id.textHeight);
        ivInjury = findViewById(R.id.ivInjury);

        findViewById(R.id.btnPee).setOnClickListener(v -> addToilet("pee", R.string.small));
        findViewById(R.id.btnPoop).setOnClickListener(v -> addToilet("poop", R.string.big));
        textWeight.setOnClickListener(v -> enterNumber(R.string.weight, textWeight, cbWeight));
        textHeight.setOnClickListener(v -> enterNumber(R.string.height, textHeight, cbHeight));
        ivInjury.setOnClickListener(v -> startActivityForResult(Intent.createChooser(
                new Intent(Intent.ACTION_PICK).setType("image/*"), getString(R.string.select_photo)), SELECT_PICTURE));
        findViewById(R.id.btnNext).setOnClickListener(v -> next());
    }

    /**
     * The key is computed before the put, so the first press gets "1"; each press also appends its
     * bracketed label to textToilet and ticks the box, even one the user had unticked.
     */
    private void addToilet(String type, int labelId) {
        poopPee.put(String.valueOf(poopPee.size() + 1), type);
        textToilet.append("(" + getString(labelId) + ") ");
        cbToilet.setChecked(true);
    }

    private void enterNumber(int titleId, TextView field, CheckBox box) {
        // The keypad opens with the field's current text; only a returned number replaces that
        // text and ticks the box.
        new NumberKeyboardDialog(this, getString(titleId), field.getText().toString(), number -> {
            field.setText(number);
            box.setChecked(true);
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a URI changes nothing.
        if (requestCode != SELECT_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;
        // A URI that resolves to no path leaves injuryPath null, which makes next() report no
        // injury photo.
        injuryPath = RealPathUtil.getRealPathFromURI(this, data.getData());
        if (injuryPath == null)
            return;
        CustomPicasso.getImageLoader(this).load(new File(injuryPath)).resize(Constant.thumbnailSize(), Constant.thumbnailSize()).centerCrop().into(ivInjury);
        cbInjury.setChecked(true);
    }

    private void next() {
        // Values are stored even when their box is unticked; only the flags set below carry the
        // ticks.
        DeviceInfo.setBentoDetail(editBento.getText().toString());
        DeviceInfo.setPoopPee(poopPee);
        DeviceInfo.setWeight(textWeight.getText().toString());
        DeviceInfo.setHeight(textHeight.getText().toString());
        DeviceInfo.setInjuryImage(injuryPath);
        model.bento = cbBento.isChecked();
        model.toilet = cbToilet.isChecked();
        model.weight = cbWeight.isChecked();
        model.height = cbHeight.isChecked();
        // An injury counts only with both a tick and a resolved path, so a ticked box with no
        // photo sends false.
        model.injury = cbInjury.isChecked() && injuryPath != null;
        CreateNewDiary2Activity.startActivity(this, model);
    }
}
