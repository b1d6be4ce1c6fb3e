/*
 * Static helpers that find, add, show and dismiss fragments in an activity's support
 * FragmentManager by tag. The class-based methods use the class's full name as the tag, so
 * show(activity, type) and dismiss(activity, type) refer to the same dialog. New fragments are
 * made through newInstance, which needs a public no-argument constructor.
 */
package com.tallemex.tranair.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class Fragments
{
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T getOrAdd(FragmentActivity activity, Class<T> type)
	{
		String tag = type.getName();
		FragmentManager fm = activity.getSupportFragmentManager();
		T fragment = (T) fm.findFragmentByTag(tag);
		if (fragment == null)
			try
			{
				// Reflection failures are rethrown as RuntimeException, and commit() schedules the
				// add rather than running it at once.
				fragment = (T) type.newInstance();
				fm.beginTransaction().add(fragment, tag).commit();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}

		return fragment;
	}

	@SuppressWarnings("unchecked")
	public static <T extends DialogFragment> T show(FragmentActivity activity, Class<T> type)
	{
		String tag = type.getName();
		FragmentManager fm = activity.getSupportFragmentManager();
		T fragment = (T) fm.findFragmentByTag(tag);
		// An existing dialog with this tag is returned as is, without being shown again. One whose
		// dialog was dismissed is on its way out, so a new one is shown.
		if (fragment == null || (fragment.getDialog() != null && !fragment.getDialog().isShowing()))
			try
			{
				fragment = (T) type.newInstance();
				fragment.show(fm, tag);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}

		return fragment;
	}

	@SuppressWarnings("unchecked")
	public static <T extends DialogFragment> T show(FragmentActivity activity, Class<T> type, Bundle args, String tag)
	{
		FragmentManager fm = activity.getSupportFragmentManager();
		// Any fragment under this tag must be a DialogFragment or the cast throws; it is
		// dismissed, and a fresh one with the given arguments always replaces it.
		DialogFragment prev = (DialogFragment) fm.findFragmentByTag(tag);
		if (prev != null)
			prev.dismiss();

		try
		{
			T fragment = (T) type.newInstance();
			if (args != null)
				fragment.setArguments(args);

			fragment.show(fm, tag);
			return fragment;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static <T extends DialogFragment> T show(FragmentActivity activity, Class<T> type, String tag)
	{
		return show(activity, type, null, tag);
	}

	public static void dismiss(FragmentActivity activity, String tag)
	{
		FragmentManager fm = activity.getSupportFragmentManager();
		// Does nothing when no fragment has the tag; a fragment under it must be a DialogFragment.
		DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
		if (fragment != null)
			fragment.dismiss();
	}

	public static void dismiss(FragmentActivity activity, Class<? extends DialogFragment> type)
	{
		dismiss(activity, type.getName());
	}

	private Fragments()
	{
	} // not instantiable
}
