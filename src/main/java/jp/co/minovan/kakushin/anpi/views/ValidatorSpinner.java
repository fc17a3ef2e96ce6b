/*
 * Adds a label, a required flag and one Validation rule to the AppCompat spinner. The class only
 * stores these values; checking the selection against them is done by callers.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import app.net.ResultCode;

/**
 * バリデーション付きSpinnerクラス
 */
public class ValidatorSpinner extends AppCompatSpinner {
	/** ラベル */
	public String label = "";

	/** 必須の有無 */
	public boolean required = false;

	/** バリデーションルール */
	public Validation validation = Validation.NOT_EMPTY;

	public ValidatorSpinner(Context context) {
		super(context);
	}

	public ValidatorSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ValidatorSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * 項目ラベルの設定。
	 * @param resId
	 * @return
	 */
	public ValidatorSpinner setLabel(int resId) {
		// The string is resolved from the resource once, when setLabel is called.
		this.label = getContext().getString(resId);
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
	 * バリデーションルールを取得します。
	 * @return
	 */
	public Validation getValidation() {
		return this.validation;
	}

	/**
	 * バリデーションルールの列挙型
	 */
	public enum Validation {
		/** 必須入力 */
		NOT_EMPTY(ResultCode.E007) {
		}

		/**
		 * This semicolon ends the constant list before the field and constructor. NOT_EMPTY's
		 * empty body makes it an anonymous subclass of the enum.
		 */
		;

		/** メッセージコード */
		public final ResultCode message;

		/**
		 * コンストラクタ
		 * @param message
		 */
		private Validation(ResultCode message) {
			// Holds the ResultCode reported when the rule fails; for NOT_EMPTY it is E007.
			this.message = message;
		}
	}
}
