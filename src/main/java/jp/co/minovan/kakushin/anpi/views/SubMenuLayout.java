/*
 * Builds the sub-menu shown on report screens. bindMenu loads the current session, attaches a
 * click listener to each menu entry, then makes visible only the entries whose service checks pass
 * for the given screen type. Each listener is built with this layout, after its public session and
 * listener fields have been set. bindMenu must run after the child views are inflated, because
 * every findViewById result is dereferenced at once.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.model.ScreenType;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.notice.codes.DisasterCategory;
import app.notice.codes.ScreenCode;
import app.notice.codes.SubScreenCode;
import app.ui.menu.AffiliationAndBasesConfirmListener;
import app.ui.menu.AnpikunListener;
import app.ui.menu.BasesConfirmListener;
import app.ui.menu.BasesStatusReportListener;
import app.ui.menu.ElectronicManualListener;
import app.ui.menu.EmergencyCallReportListener;
import app.ui.menu.GatheredDestinationConfirmListener;
import app.ui.menu.InstructionsConfirmListener;
import app.ui.menu.LocalStatusReportListener;
import app.ui.menu.StatusReportListener;

import app.util.AppUtils;

import java.util.HashMap;

import jp.co.minovan.kakushin.anpi.R;

public class SubMenuLayout extends LinearLayout {
	/**
	 * Reloaded from SessionManager on every bindMenu call; its services value feeds every
	 * visibility check below.
	 */
	public SessionInfo session;
	/**
	 * Set at the start of bindMenu, before the item listeners that receive this layout are
	 * created.
	 */
	public SubMenuListener listener;

	public SubMenuLayout(Context context) {
		super(context);
	}

	public SubMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SubMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * メニューの表示を設定する。
	 * @param screen
	 * @param listener
	 */
	public void bindMenu(ScreenType screen, SubMenuListener listener) {
		this.listener = listener;
		
		/** セッション情報を取得 */
		session = SessionManager.instance.loadSession();

		/** リスナーを設定 */
		findViewById(R.id.submenu_electronic_manual).setOnClickListener(new ElectronicManualListener(this));
		// Every entry gets its listener for all screen types, including those that reach the
		// default branch; only visibility depends on the screen.
		findViewById(R.id.submenu_anpikun).setOnClickListener(new AnpikunListener(this));
		findViewById(R.id.submenu_instructions_confirmation).setOnClickListener(new InstructionsConfirmListener(this));
		findViewById(R.id.submenu_emergency_call_report).setOnClickListener(new EmergencyCallReportListener(this));
		findViewById(R.id.submenu_local_status_report).setOnClickListener(new LocalStatusReportListener(this));
		findViewById(R.id.submenu_status_report).setOnClickListener(new StatusReportListener(this));
		findViewById(R.id.submenu_bases_status_report).setOnClickListener(new BasesStatusReportListener(this));
		findViewById(R.id.submenu_gatherer_destination_confirmation).setOnClickListener(new GatheredDestinationConfirmListener(this));
		findViewById(R.id.submenu_bases_confirmation).setOnClickListener(new BasesConfirmListener(this));
		findViewById(R.id.submenu_affiliation_and_bases_confirmation).setOnClickListener(new AffiliationAndBasesConfirmListener(this));

		/** 表示するMenuの制御 */
		boolean visible = false;
		// visible turns true once any entry is shown. Entries are only ever switched to VISIBLE in
		// this method and never hidden, so any entry not matched keeps the visibility it had
		// before the call.
		switch (screen) {
		case SAFTY_REPORT:
		case LOCATION_REPORT: {
			/** 電子マニュアル */
			if (AppUtils.hasElectronicManual(session.services)) { findViewById(R.id.layout_electronic_manual).setVisibility(View.VISIBLE); visible = true; }

			/** あんぴくん */
			if (AppUtils.hasAnpikun(session.services)) { findViewById(R.id.layout_anpikun).setVisibility(View.VISIBLE); visible = true; }

			/** 地域状況報告 */
			if (AppUtils.hasLocalStatusReport(session.services, screen)) { findViewById(R.id.layout_local_status_report).setVisibility(View.VISIBLE); visible = true; }

			/** ステータス報告 */
			HashMap statusMap = new HashMap();
			// The status report entry needs sub-screen S34 with category E41, passed as a
			// one-entry map built fresh for this check.
			statusMap.put(SubScreenCode.getCode(SubScreenCode.S34), new String[] { DisasterCategory.getCode(DisasterCategory.E41) });
			if (AppUtils.matchesServiceMap(session.services, statusMap)) { findViewById(R.id.layout_status_report).setVisibility(View.VISIBLE); visible = true; }

			/** 集合先確認 */
			if (AppUtils.hasGatheredDestination(session.services, screen)) { findViewById(R.id.layout_gatherer_destination_confirmation).setVisibility(View.VISIBLE); visible = true; }
			break;
		}
		// Contact report screens check only three entries: electronic manual, anpikun and local
		// status report.
		case CONTACT_REPORT:
		case CONTACT_REPORT_COMPLETED:
			/** 電子マニュアル */
			if (AppUtils.hasElectronicManual(session.services)) { findViewById(R.id.layout_electronic_manual).setVisibility(View.VISIBLE); visible = true; }

			/** あんぴくん */
			if (AppUtils.hasAnpikun(session.services)) { findViewById(R.id.layout_anpikun).setVisibility(View.VISIBLE); visible = true; }

			/** 地域状況報告 */
			if (AppUtils.hasLocalStatusReport(session.services, screen)) { findViewById(R.id.layout_local_status_report).setVisibility(View.VISIBLE); visible = true; }
			break;
		// These five screens share one block; the inner switch and the if on screen only change
		// which service maps get entries.
		case INSTRUCTIONS_CONFIRMATION:
		case EMERGENCY_CALL_REPORT:
		case EMERGENCY_CALL_REPORT_COMPLETED:
		case GATHERED_DESTINATION_SEARCH:
		case GATHERED_DESTINATION_SEARCH_RESULT: {
			/** 電子マニュアル */
			if (AppUtils.hasElectronicManual(session.services)) { findViewById(R.id.layout_electronic_manual).setVisibility(View.VISIBLE); visible = true; }

			/** あんぴくん */
			if (AppUtils.hasAnpikun(session.services)) { findViewById(R.id.layout_anpikun).setVisibility(View.VISIBLE); visible = true; }

			/** 指示内容確認 */
			HashMap instructionsMap = new HashMap();
			// On INSTRUCTIONS_CONFIRMATION this map stays empty when passed to matchesServiceMap.
			switch (screen) {
			case EMERGENCY_CALL_REPORT:
			case EMERGENCY_CALL_REPORT_COMPLETED:
			case GATHERED_DESTINATION_SEARCH:
			case GATHERED_DESTINATION_SEARCH_RESULT:
				// On these four screens, instructions confirmation is checked against S65 with E70
				// and E87 together in one array.
				instructionsMap.put(SubScreenCode.getCode(SubScreenCode.S65), new String[] { DisasterCategory.getCode(DisasterCategory.E70), DisasterCategory.getCode(DisasterCategory.E87) });
				break;
			default:
				break;
			}
			if (AppUtils.matchesServiceMap(session.services, instructionsMap)) { findViewById(R.id.layout_instructions_confirmation).setVisibility(View.VISIBLE); visible = true; }

			/** 緊急通報 */
			HashMap emergencyMap = new HashMap();
			// Only INSTRUCTIONS_CONFIRMATION adds an entry, so on the other screens of this case the
			// emergency map is passed to matchesServiceMap empty.
			if (screen == ScreenType.INSTRUCTIONS_CONFIRMATION) {
				emergencyMap.put(SubScreenCode.getCode(SubScreenCode.S65), new String[] { DisasterCategory.getCode(DisasterCategory.HA01) });
			}
			if (AppUtils.matchesServiceMap(session.services, emergencyMap)) { findViewById(R.id.layout_emergency_call_report).setVisibility(View.VISIBLE); visible = true; }

			/** 事業所状況報告 */
			HashMap basesStatusMap = new HashMap();
			// Bases status report uses the same S65/E80 map on all five screens of this block.
			basesStatusMap.put(SubScreenCode.getCode(SubScreenCode.S65), new String[] { DisasterCategory.getCode(DisasterCategory.E80) });
			if (AppUtils.matchesServiceMap(session.services, basesStatusMap)) { findViewById(R.id.layout_bases_status_report).setVisibility(View.VISIBLE); visible = true; }

			/** 集合先確認 */
			if (AppUtils.hasGatheredDestination(session.services, screen)) { findViewById(R.id.layout_gatherer_destination_confirmation).setVisibility(View.VISIBLE); visible = true; }

			/** 所属事業所内状況報告 */
			HashMap affiliationMap = new HashMap();
			// Affiliation-and-bases is tried first, and plain bases confirmation (S65 with HE70
			// alone) is checked only when it fails, so this block makes at most one of the two
			// entries visible.
			affiliationMap.put(SubScreenCode.getCode(SubScreenCode.S65), new String[] { DisasterCategory.getCode(DisasterCategory.HE70), DisasterCategory.getCode(DisasterCategory.E87) });
			if (AppUtils.matchesServiceMap(session.services, affiliationMap)) { findViewById(R.id.layout_affiliation_and_bases_confirmation).setVisibility(View.VISIBLE); visible = true; }
			/** 事業所内状況報告 */
			else {
				HashMap basesMap = new HashMap();
				basesMap.put(SubScreenCode.getCode(SubScreenCode.S65), new String[] { DisasterCategory.getCode(DisasterCategory.HE70) });
				if (AppUtils.matchesServiceMap(session.services, basesMap)) { findViewById(R.id.layout_bases_confirmation).setVisibility(View.VISIBLE); visible = true; }
			}
			break;
		}
		// Unlisted screens return before the final check, so the layout keeps its current
		// visibility even though listeners were already attached.
		default:
			/** 対象外の画面では表示を変更しない */
			return;
		}

		/** 対象項目がない場合は非表示にする。 */
		if(!visible) {
			// When a handled screen shows no entry, the whole sub-menu is removed from the layout
			// instead of leaving an empty container.
			this.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 画面遷移用Activity通知リスナー
	 */
	public interface SubMenuListener {
		public void onSubMenuSelected(ScreenCode screenCode);
	}
}
