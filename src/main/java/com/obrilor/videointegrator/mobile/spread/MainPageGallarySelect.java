/*
 * Listener for a looping gallery that maps each selected item to a radio button in a row of
 * indicators by taking the position modulo the page count. Nothing happens on an empty selection.
 */
package com.obrilor.videointegrator.mobile.spread;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 焦点图切换时选中对应的指示点(position % pagesize)
 */
public class MainPageGallarySelect implements AdapterView.OnItemSelectedListener {

	private int mPageSize;
	private RadioGroup mRadioGroup;

	public MainPageGallarySelect(int pagesize, RadioGroup radioGroup) {
		mPageSize = pagesize;
		mRadioGroup = radioGroup;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// For example, with a page size of 5, position 12 checks the child at index 2; a page size
		// of 0 would throw ArithmeticException, so it must be positive.
		View child = mRadioGroup.getChildAt(position % mPageSize);
		// The instanceof check also skips null, which getChildAt returns for an index outside the
		// group.
		if (child instanceof RadioButton) {
			((RadioButton) child).setChecked(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
