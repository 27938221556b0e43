/*
 * Lists each ibadah as a row and routes every change through EditIbadah or a two-step delete
 * confirmation. The add button and row taps start EditIbadah with a title extra, and a row tap
 * also passes the ibadah id. When that activity returns, the list is rebuilt from
 * GlobalVar.ibadahList whatever its result. Deletion stores the chosen id in deleteIbadahId, asks
 * twice, then removes, persists and redraws.
 */
package com.bi.mutabaah.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bi.mutabaah.GlobalVar;
import com.bi.mutabaah.R;
import com.bi.mutabaah.model.Ibadah;

import java.util.ArrayList;

public class EditForm extends Parent {
	
	protected static final int REMOVE_ITEM =  0;
	protected static final int SURE        =  1;
	
	/**
	 * Set just before showDialog(REMOVE_ITEM) and read only in the SURE confirmation, so it
	 * carries the choice across both dialogs.
	 */
	protected int deleteIbadahId; //this variable contain ibadah id to be deleted.
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		
		buildList();
		
		ImageButton add = (ImageButton)findViewById(R.id.add_form_button);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditForm.this, EditIbadah.class);
				// EditIbadah picks add or edit mode by comparing this title with
				// R.string.edit_ibadah, so the title text also serves as the mode.
				i.putExtra("title", getString(R.string.add_new_ibadah));
				startActivityForResult(i, 0);
			}
		});
	}
	
	private void buildList() {
		TableLayout ibadahList = (TableLayout)findViewById(R.id.ibadahList);
		// Clearing first lets buildList run again after each change without duplicating rows.
		ibadahList.removeAllViews();
		
		final ArrayList<Ibadah> ibadahs = GlobalVar.ibadahList;
		
		for (int i = 0; i < ibadahs.size(); i++) {
			// Final so each row's listeners capture their own ibadah rather than the loop index.
			final Ibadah ibadah = ibadahs.get(i);
			View row = LayoutInflater.from(EditForm.this).inflate(R.layout.ibadah_row, null);
			row.setBackgroundDrawable(getResources().getDrawable(R.color.highlight_when_clicked));	
			row.setClickable(true);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(EditForm.this, EditIbadah.class);
					i.putExtra("title", getString(R.string.edit_ibadah));
					i.putExtra("ibadahId", ibadah.getId());
					startActivityForResult(i, 0);
				}
			});
			
			TextView name = (TextView)row.findViewById(R.id.ibadahName);
			name.setText(ibadah.getName());
			
			ImageView delete = (ImageView)row.findViewById(R.id.delete);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteIbadahId = ibadah.getId();
					showDialog(REMOVE_ITEM);
				}
			});
			
			ibadahList.addView(row);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds even when EditIbadah was left without saving; the rows simply show whatever
		// GlobalVar.ibadahList now holds.
		buildList();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case REMOVE_ITEM:
			dialog = new AlertDialog.Builder(EditForm.this)
			.setTitle(R.string.remove_item)
            .setMessage(R.string.remove_warning)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// removeDialog drops the managed dialog instance instead of only hiding it, so
                	// the next showDialog builds it afresh through onCreateDialog.
                	removeDialog(REMOVE_ITEM);
                	showDialog(SURE);
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	removeDialog(REMOVE_ITEM);
                }
            })
            .create();
			break;
		case SURE:
			dialog = new AlertDialog.Builder(EditForm.this)
			.setTitle(R.string.are_you_sure)
            .setMessage(R.string.are_you_sure)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	removeDialog(SURE);
                	// Removes entries whose id matches deleteIbadahId, writes the list's string
                	// form under KEY_IBADAH_LIST so the deletion is stored, and then redraws the
                	// rows.
                	for (int i = 0; i < GlobalVar.ibadahList.size(); i++) {
                		Ibadah ibadah = GlobalVar.ibadahList.get(i);
                		if (ibadah.getId() == deleteIbadahId) {
                			GlobalVar.ibadahList.remove(i);
                		}
                	}
                	GlobalVar.editor.putString(GlobalVar.KEY_IBADAH_LIST, 
        				   GlobalVar.ibadahList.toString()).commit();
                	buildList();
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	removeDialog(SURE);
                }
            })
            .create();
			break;
		}
		// Any other id returns null.
		return dialog;
	}
}
