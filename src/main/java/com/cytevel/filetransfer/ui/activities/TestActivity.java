/*
 * Standalone preview of the wave animation and the circular progress bar. The bar is fixed at 50
 * in loading state, and the wave only runs between onStart and onStop.
 */
package com.cytevel.filetransfer.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cytevel.filetransfer.ui.view.customview.CircleProgressBar;
import com.cytevel.filetransfer.ui.view.customview.WaveView;
import com.cyterio.filetransfer.sharing.file.R;

public class TestActivity extends AppCompatActivity {
    WaveView waveView;
    private CircleProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.selrorel.cytevel.R.string.s6);
        waveView = (WaveView) findViewById(R.id.waveView);

        progressBar = (CircleProgressBar) findViewById(R.id.cp_progress);

        progressBar.setProgress(50);
        progressBar.setStatus(CircleProgressBar.Status.Loading);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Starting here and stopping in onStop keeps the wave running only while the screen is
        // visible.
        waveView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        waveView.stop();
    }
}
