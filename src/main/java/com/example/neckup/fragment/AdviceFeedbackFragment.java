/*
 * Shows two dialogs from this fragment's buttons: a feedback form and a service notice. The
 * feedback dialog wraps a text box, and its send button hands the typed text to a mail chooser.
 * The service dialog shows a fixed message that only its own button closes. onCreateView finds
 * both buttons and registers the fragment as their listener, and onClick picks the dialog by view
 * id. The text box is held in a field shared by successive feedback dialogs and is replaced when
 * an earlier dialog still owns it.
 */
package com.example.neckup.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.neckup.R;

public class AdviceFeedbackFragment extends Fragment implements View.OnClickListener{
	private View rootView;
	private Button btnFeedback,btnService;//建议反馈的两个按钮，建议反馈和服务说明
	private EditText editText;//反馈对话框
	private final String TAG = "AdviceFeedbackFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_feedback,container,false);
		
		btnFeedback = (Button)rootView.findViewById(R.id.btn_feedback);
		btnService = (Button)rootView.findViewById(R.id.btn_service);
		
		// Built once here and handed to the first feedback dialog; later clicks reuse it or
		// replace it, depending on whether it is still attached.
		editText = new EditText(getActivity());//建立反馈对话框
		
		btnFeedback.setOnClickListener(this);
		btnService.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_feedback://点击“建议反馈”后，启动反馈对话框，进行建议的输入
			AlertDialog.Builder builderFeedback=new AlertDialog.Builder(getActivity());
			SpannableString advicefeedback = new SpannableString(getResources().getString(R.string.advicefeedback));
			// Colours characters 0 to 3 of the title green; every dialog title and button label in
			// this file uses the same span range.
			advicefeedback.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builderFeedback.setTitle(advicefeedback);
			
			
			/*如果对话框已经被new过，则置空重建，此时editText有父容器则无法被用到*/
			if(editText.getParent()==null){
				builderFeedback.setView(editText);
			}else{
				// A view can sit in only one parent. After an earlier dialog took the text box its
				// parent is non-null, so a fresh box is made, and any text typed before is
				// dropped.
				editText = new EditText(getActivity());
				builderFeedback.setView(editText);
			}
			
			
			SpannableString send = new SpannableString(getResources().getString(R.string.send));
			send.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableString cancel = new SpannableString(getResources().getString(R.string.cancel));
			cancel.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builderFeedback.setPositiveButton(send,new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int id) {
					try{
						//调用邮件，发送输入框中的建议至反馈邮箱
						Intent email = new Intent(android.content.Intent.ACTION_SEND);
						email.setType("plain/text");
						
						String[] emailReciver = new String[] { "feedback@mailbox.example" };
						email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
						email.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.emailsubject));
						// The body is the fixed body resource followed by the typed text. The
						// field is read when send is pressed, so it holds whichever box the latest
						// feedback dialog received.
						String emailContent = getResources().getString(R.string.emailbody)+editText.getText();
						email.putExtra(android.content.Intent.EXTRA_TEXT,emailContent);
			
						//调用系统的邮件系统
						startActivity(Intent.createChooser(email,getResources().getString(R.string.choose)));
		                }catch (Exception e){
		                	// Any failure while building or launching the chooser is only logged,
		                	// and the dialog still closes.
		                	Log.e(TAG,"error in send email");
	                }
				}
			}
			)
			.setNegativeButton(cancel,new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}	
			});
			AlertDialog adviceFeedback=builderFeedback.create();
			adviceFeedback.show();
			break;
		case R.id.btn_service:
			AlertDialog.Builder builderService = new AlertDialog.Builder(getActivity());
			SpannableString service = new SpannableString(getResources().getString(R.string.service));
			service.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableString gotit = new SpannableString(getResources().getString(R.string.gotit));
			gotit.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// With setCancelable(false), the back key and outside touches leave the notice open,
			// so only the confirm button closes it.
			builderService.setTitle(service)
			.setMessage(R.string.servicecontent)
			.setCancelable(false)
			.setPositiveButton(gotit, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
				
			});
			AlertDialog serviceInstruction = builderService.create();
			serviceInstruction.show();
			break;
		default:
			break;
		}
		
	}

}
