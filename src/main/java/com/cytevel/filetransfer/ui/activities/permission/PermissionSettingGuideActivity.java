package com.cytevel.filetransfer.ui.activities.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyterio.filetransfer.sharing.file.R;

/**
 * A see-through guide shown over a system settings screen: which switch to turn on. Type 2 is
 * the "modify system settings" screen. A tap closes it.
 */
public class PermissionSettingGuideActivity extends Activity {
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PermissionSettingGuideActivity.class);
        intent.putExtra("guide_type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        TextView text = (TextView) findViewById(R.id.guide_text);
        text.setText(R.string.permission_guide_text);
        findViewById(R.id.guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
