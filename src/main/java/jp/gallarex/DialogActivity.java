package jp.gallarex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a push message as a dialog (DialogTheme in the manifest): its title, its message and an
 * OK that closes it.
 */
public class DialogActivity extends AppCompatActivity {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    /**
     * Called from the messaging service, which is not an Activity, hence the new task.
     */
    public static void startActivity(Context context, String title, String message) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(MESSAGE, message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra(TITLE));
        ((TextView) findViewById(R.id.tvMessage)).setText(getIntent().getStringExtra(MESSAGE));
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
