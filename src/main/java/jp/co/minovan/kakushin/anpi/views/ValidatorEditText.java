/*
 * Extends the AppCompat edit text with a display label and a mutable list of ValidationRule
 * objects that other code fills and reads back; the class itself runs no validation. setLabel and
 * setMaxLength return this so calls can be chained.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import app.ui.model.ValidationRule;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * バリデーション付きEditTextクラス
 */
public class ValidatorEditText extends AppCompatEditText {
	/**
	 * getValidationList returns this same list object, so changes made through it change this
	 * field.
	 */
	public List<ValidationRule> validations = new ArrayList<ValidationRule>();

	/** ラベル */
	public String label = "";

	/**
	 * @Description:インスタンス取得
	 */
	public ValidatorEditText(Context context) {
		super(context);
	}

	/**
	 * @Description:インスタンス取得
	 */
	public ValidatorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @Description:インスタンス取得
	 */
	public ValidatorEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 文字列
	 * @return
	 */
	public String getString() {
		return getText().toString();
	}

	

	/**
	 * 項目ラベルの設定。
	 * @param resId
	 * @return
	 */
	public ValidatorEditText setLabel(int resId) {
		this.label = getContext().getString(resId);
		return this;
	}

	/**
	 * フィルタの設定。
	 * @param length
	 * @return
	 */
	public ValidatorEditText setMaxLength(int length) {
		// Zero or negative leaves existing filters untouched. A positive value replaces all
		// current input filters with a single LengthFilter; for example, setMaxLength(20) drops
		// any earlier filter and caps input at 20 characters.
		if (length > 0) {
			/** 最大入力文字数 */
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		}
		return this;
	}

	/**
	 * 項目ラベルの取得。
	 * @return
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * バリデーションリストを取得します。
	 * @return
	 */
	public List<ValidationRule> getValidationList() {
		return this.validations;
	}
}
