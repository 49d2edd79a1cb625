/*
 * Wraps a download dialog that the user cannot cancel, built from an inflated layout whose status
 * text, percentage text and progress bar are looked up once in the constructor. Callers construct
 * it, call show(), push progress values through update(), and close it with hide().
 */
package org.pelrirel.garratec.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.pelrirel.garratec.R;

public class DownloadDialog {
	private TextView status;
	private TextView progressPercent;
	private ProgressBar progress;
	
	private AlertDialog alertDialog;
	
	public DownloadDialog(Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		View promptsView = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
		alertDialogBuilder.setView(promptsView);
		
		status = (TextView) promptsView.findViewById(R.id.status);
		progressPercent = (TextView) promptsView.findViewById(R.id.progress_percent);
		progress = (ProgressBar) promptsView.findViewById(R.id.progress);
		
		// Back presses and outside taps cannot close it, so hide() is the only way to close it.
		alertDialogBuilder.setCancelable(false);
		
		alertDialog = alertDialogBuilder.create();
	}
	
	public void show() {
		alertDialog.show();
	}
	
	public void update(int progress) {
		this.progress.setProgress(progress);
		// The doubled percent sign prints a literal %, so 42 is shown as "42%".
		progressPercent.setText(String.format("%s%%", progress));
	}
	
	public void hide() {
		alertDialog.dismiss();
	}
}
