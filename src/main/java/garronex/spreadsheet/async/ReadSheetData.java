/*
 * Loads sheet data from a file path on AsyncTask's background thread through
 * CSVHandler.readSheetData. A spinner dialog shows from construction until onPostExecute, which
 * then toasts a success text or the caught exception's message. The caller reads the result
 * through getData once the task has finished.
 */
package garronex.spreadsheet.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;

import garronex.spreadsheet.CSVHandler;
import garronex.spreadsheet.Spread_SheetData01;

public class ReadSheetData extends AsyncTask<Void,Long,Boolean> {
	
	private final ProgressDialog _waitDialog;
	private Context _ctx;
	private String _path;
	private Spread_SheetData01 _ssd;
	private String mErrorMsg;

	public ReadSheetData(Context ctx,String path) {
		_ctx = ctx;
		_path = path;
		_ssd = null;
		_waitDialog = new ProgressDialog(_ctx);
		_waitDialog.setMessage("Read Sheetdata ...");
		_waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog is shown in the constructor rather than in onPreExecute, so it appears as
		// soon as the task object is created.
		_waitDialog.show();
	}

	/**
	 * Stays null until doInBackground succeeds, and stays null after any failure.
	 */
	public Spread_SheetData01 getData(){
		return _ssd;
	}
	
	@Override
	protected Boolean doInBackground(Void... arg0) {
		try {
			_ssd  = CSVHandler.readSheetData(_path);
			return true;		
		} catch (FileNotFoundException e) {
			mErrorMsg = e.getMessage();
		} catch (IOException e) {
			mErrorMsg = e.getMessage();
		}catch (RuntimeException e) {
			mErrorMsg = e.getMessage();
		}
		return false;
	}

	protected void onProgressUpdate(Integer... values) {}

	@Override
	protected void onPostExecute(Boolean result) {
		_waitDialog.dismiss();
		if (result ){
			showToast("Sheetdata successfully read");
		}else{
			showToast(mErrorMsg);
		}
	}
	
	private void showToast(String msg){
		Toast error = Toast.makeText(_ctx, msg, Toast.LENGTH_LONG);
		error.show();
	}

}
