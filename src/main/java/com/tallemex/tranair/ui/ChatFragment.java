/*
 * Shows the chat dialog whenever the chat history adapter reports a change, but only while this
 * fragment is resumed.
 */
package com.tallemex.tranair.ui;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tallemex.tranair.App;
import com.tallemex.tranair.dispatch.ChatHistory;

import javax.inject.Inject;

public class ChatFragment extends Fragment
{
	@Inject
	ChatHistory mChatHistory;

	private final DataSetObserver mDataSetObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			// chat history changed, show chat dialog
			ChatDialog.show(getActivity());
		}

		// Invalidation is ignored; only a change opens the dialog.
		@Override
		public void onInvalidated()
		{
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// -- dependency injection
		((App) getActivity().getApplication()).getInjector().inject(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Registering here and removing in onPause keep one observer attached only between resume
		// and pause; mChatHistory is injected in onCreate, before this runs.
		mChatHistory.getAdapter().registerDataSetObserver(mDataSetObserver);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		mChatHistory.getAdapter().unregisterDataSetObserver(mDataSetObserver);
	}
}
