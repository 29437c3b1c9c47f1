/*
 * Builds and shows an alert dialog with the given title and message. When status is non-null it
 * adds an OK button whose empty handler just lets the dialog close; the value of status is never
 * read.
 */
package com.drarador.delivery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {


	public void showAlertDialog(Context context, String title, String message,
						   Boolean status) {
		
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setTitle(title);

		
		alertDialog.setMessage(message);
		
		if(status != null)
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});


		alertDialog.show();
	}
	
}
