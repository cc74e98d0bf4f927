/*
 * Presents a text-to-speech settings list in one of two modes chosen by an intent extra. One mode
 * is an engine chooser (built-in library or system TTS); the other covers the built-in library's
 * role, volume, pitch and speed. initRecyclerView reads the mode and fills the list from
 * getAllList. A tap goes to onItemClick, which either writes a setting directly or opens
 * ItemSelectActivity with numbered choices; onActivityResult then saves the pick and passes it to
 * SpeakMarkPrefix. Each DMTtsSettingItem re-reads its value from AppLocalData when drawn, so
 * refreshing the adapter shows a change. Levels are stored zero-based but shown and sent
 * one-based.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elvator.SpeakMarkPrefix;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.tts.OnInitializeListener;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.ui.base.BaseSimpleListActivity;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.view.KeyValueQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音播报设置
 *
 */
public class TtsSettingActivity extends BaseSimpleListActivity<KeyValueQuickRecyclerView<TtsSettingActivity.DMTtsSettingItem>>
		implements OnInitializeListener {
	/**
	 * Intent extra key carrying the SETTING_TYPE; when it is absent or of another type the
	 * activity finishes at once.
	 */
	private static final String DATA_KEY_SETTING_TYPE = "DATA_KEY_SETTING_TYPE";

	private static final String ACTIVITY_TAG = "语音设置界面";
	private static final String ACTIVITY_DM_TAG = "自带语音库设置界面";

	/**
	 * Request codes for ItemSelectActivity, which tell onActivityResult which setting the returned
	 * item belongs to.
	 */
	private static final int SELECT_RESULT_ROLE = 0x40;
	private static final int SELECT_RESULT_SPEED = 0x41;
	private static final int SELECT_RESULT_PITCH = 0x42;
	private static final int SELECT_RESULT_VOLUME = 0x43;

	/**
	 * Mode read from the intent in initRecyclerView; getAllList switches on it, so it must be set
	 * before the list is built.
	 */
	private SETTING_TYPE settingType;

	@Override
	protected void initRecyclerView() {
		Serializable settingObject = getIntent().getSerializableExtra(DATA_KEY_SETTING_TYPE);
		if (settingObject instanceof SETTING_TYPE) {
			settingType = (SETTING_TYPE) settingObject;
			switch (settingType){
				case ENGINE_CHOSE:
				default:
					setTitle(ACTIVITY_TAG);
					break;
				case DM_TTS_SETTING:
					setTitle(ACTIVITY_DM_TAG);
					break;
			}
			recyclerView = new KeyValueQuickRecyclerView<>(context, uiHandler);
			recyclerView.setDataList(getAllList());
			recyclerView.closeLoad();
		} else {
			finish();
		}
	}

	/**
	 * Callback from SpeakerManager.initializeModel after an engine switch. On failure a one-button
	 * alert explains how to set up TTS and the screen stays open; on success the screen closes.
	 */
	@Override
	public void onInitialize(boolean success) {
		if (!success) {
			DialogUtil.singleButtonDialogBuilder(context, "语音初始化失败！"
					, getString(R.string.alert_content_set_tts), "确定"
					, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} else {
			finish();
		}
	}

	@Override
	protected void onItemClick(Serializable serializable, int viewId, int position, int type) {
		// Long presses are ignored; only ordinary clicks change settings.
		if (type == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_LONG) {
			return;
		}
		if (serializable instanceof DMTtsSettingItem) {
			DMTtsSettingItem item = (DMTtsSettingItem) serializable;
			// Default choices 1..10 serve pitch and volume as is; speed swaps them for 1..25, and
			// role opens its own list.
			List<KeyValueItem> items = getValueList(10);
			int requestCode = SELECT_RESULT_ROLE;
			// Current stored value, which only the engine toggle below uses.
			int value = AppLocalData.getIntegerSetting(item.settingItem);
			switch (item.settingItem){
				case TTS_ENGINE:
					AppLocalData.TTS_ENGINE_VALUE engineType = AppLocalData.TTS_ENGINE_VALUE.findItemByValue(value);
					// Flips the engine: stored DM becomes LOCAL and LOCAL becomes DM. The row is
					// then redrawn and the speaker reinitialized, with the result arriving in
					// onInitialize.
					switch (engineType){
						case DM:
							AppLocalData.setAppLocationData(item.settingItem
									, AppLocalData.TTS_ENGINE_VALUE.LOCAL.ordinal());
							break;
						case LOCAL:
							AppLocalData.setAppLocationData(item.settingItem
									, AppLocalData.TTS_ENGINE_VALUE.DM.ordinal());
							break;
					}
					recyclerView.getAdapter().notifyItemChanged(position);
					SpeakerManager.getInstance().initializeModel(this);
					return;
				case TTS_DM_ROLE:
					List<KeyValueItem> valueItems = getRoleItemList();
					startActivityForResult(ItemSelectActivity.compressData(context, valueItems), SELECT_RESULT_ROLE);
					return;
				// Choosing the built-in library makes it the active engine. The screen then
				// reopens itself in DM_TTS_SETTING mode and closes the chooser, so back does not
				// return to it.
				case TTS_DM_SETTING:
					AppLocalData.setAppLocationData(AppLocalData.SETTING.TTS_ENGINE
							, AppLocalData.TTS_ENGINE_VALUE.DM.ordinal());
					startActivity(enterDMSetting(context));
					finish();
					return;
				// Choosing system TTS makes LOCAL the active engine and opens the platform's TTS
				// settings screen, while this activity stays open.
				case TTS_SYSTEM_SETTING:
					AppLocalData.setAppLocationData(AppLocalData.SETTING.TTS_ENGINE
							, AppLocalData.TTS_ENGINE_VALUE.LOCAL.ordinal());
					Intent intent = new Intent();
					intent.setAction("com.android.settings.TTS_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return;
				case TTS_DM_SPEED:
					items.clear();
					items.addAll(getValueList(25));
					requestCode = SELECT_RESULT_SPEED;
					break;
				case TTS_DM_PITCH:
					requestCode = SELECT_RESULT_PITCH;
					break;
				case TTS_DM_VOLUME:
					requestCode = SELECT_RESULT_VOLUME;
					break;
			}
			// Reached only for speed, pitch and volume; every other handled setting returns
			// earlier.
			startActivityForResult(ItemSelectActivity.compressData(context, items), requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_CODE_SUCCESS counts as a selection; any other code leaves the settings
		// unchanged.
		if (resultCode == ItemSelectActivity.RESULT_CODE_SUCCESS) {
			if (null == data) {
				return;
			}
			Serializable serializable = data.getSerializableExtra(ItemSelectActivity.RESULT_KEY_DATA);
			if (serializable instanceof KeyValueItem) {
				KeyValueItem item = (KeyValueItem) serializable;
				// The item id is the chosen number or the role's index. Levels are stored minus
				// one: picking 5 for pitch stores 4, sends 5 to SpeakMarkPrefix, and getTips later
				// shows 4 + 1 = 5.
				int value = item.getItemId();
				switch (requestCode){
					case SELECT_RESULT_ROLE:
						AppLocalData.setAppLocationData(AppLocalData.SETTING.TTS_DM_ROLE, value);
						// Role ids are stored unchanged, since getRoleItemList numbers roles from
						// 0 in enum order.
						SpeakMarkPrefix.setVoiceRole(AppLocalData.DM_TTS_ROLE.findItemByIndex(value).ROLE_VAR);
						break;
					case SELECT_RESULT_PITCH:
						AppLocalData.setAppLocationData(AppLocalData.SETTING.TTS_DM_PITCH, value - 1);
						SpeakMarkPrefix.setVoicePitch(value);
						break;
					case SELECT_RESULT_SPEED:
						AppLocalData.setAppLocationData(AppLocalData.SETTING.TTS_DM_SPEED, value - 1);
						SpeakMarkPrefix.setVoiceSpeed(value);
						break;
					case SELECT_RESULT_VOLUME:
						AppLocalData.setAppLocationData(AppLocalData.SETTING.TTS_DM_VOLUME, value - 1);
						SpeakMarkPrefix.setVoiceVolume(value);
						break;
				}
			}
			// Redraws every row so getTips re-reads saved values; this runs on any successful
			// result, even when no KeyValueItem came back.
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Strings "1" to "10" in ascending order.
	 */
	private String[] getZ2TValueList() {
		List<String> valueList = new ArrayList<>();
		for (int i = 1; i <= 10; i++) {
			valueList.add(String.valueOf(i));
		}
		return valueList.toArray(new String[0]);
	}

	/**
	 * Speaker names of all roles in enum declaration order.
	 */
	private String[] getRoleStrList() {
		List<String> valueList = new ArrayList<>();
		AppLocalData.DM_TTS_ROLE[] roles = AppLocalData.DM_TTS_ROLE.values();
		for (AppLocalData.DM_TTS_ROLE role : roles) {
			valueList.add(role.SPEAKER);
		}
		return valueList.toArray(new String[0]);
	}

	/**
	 * One item per role, with the role's position in values() as id; onActivityResult stores that
	 * id and findItemByIndex reads it back.
	 */
	private List<KeyValueItem> getRoleItemList() {
		List<KeyValueItem> items = new ArrayList<>();
		AppLocalData.DM_TTS_ROLE[] roles = AppLocalData.DM_TTS_ROLE.values();
		for (int j = 0, size = roles.length; j < size; j++) {
			AppLocalData.DM_TTS_ROLE role = roles[j];
			KeyValueItem item = new KeyValueItem(j, role.SPEAKER, "");
			items.add(item);
		}
		return items;
	}

	/**
	 * Items numbered 1..num whose id and text are the same number; num of 0 or less gives an empty
	 * list.
	 */
	private List<KeyValueItem> getValueList(final int num){
		List<KeyValueItem> items = new ArrayList<>();
		for(int i = 1; i <= num; i++){
			items.add(new KeyValueItem(i, String.valueOf(i), ""));
		}
		return items;
	}

	/**
	 * The engine chooser shows two rows, built-in library then system TTS; DM mode shows role,
	 * volume, pitch and speed in that order.
	 */
	private List<DMTtsSettingItem> getAllList() {
		List<DMTtsSettingItem> items = new ArrayList<>();
		switch (settingType) {
			case ENGINE_CHOSE:
			default:
				items.add(new DMTtsSettingItem(AppLocalData.SETTING.TTS_DM_SETTING));
				items.add(new DMTtsSettingItem(AppLocalData.SETTING.TTS_SYSTEM_SETTING));
				break;
			case DM_TTS_SETTING:
				items.add(new DMTtsSettingItem(AppLocalData.SETTING.TTS_DM_ROLE));
				items.add(new DMTtsSettingItem(AppLocalData.SETTING.TTS_DM_VOLUME));
				items.add(new DMTtsSettingItem(AppLocalData.SETTING.TTS_DM_PITCH));
				items.add(new DMTtsSettingItem(AppLocalData.SETTING.TTS_DM_SPEED));
				break;
		}
		return items;
	}

	/**
	 * List row bound to one AppLocalData setting; its value text is computed from saved data on
	 * each call, not held.
	 */
	static class DMTtsSettingItem extends KeyValueItem {
		private AppLocalData.SETTING settingItem;

		DMTtsSettingItem(AppLocalData.SETTING settingItem) {
			this.settingItem = settingItem;
			setHideDescription(false);
		}

		@Override
		public String getTips() {
			// Turns the stored value into row text. Engine and role map to their display strings,
			// and levels add one so a stored 0 shows as "1"; any other setting shows nothing.
			int value = AppLocalData.getIntegerSetting(settingItem);
			switch (settingItem){
				case TTS_ENGINE:
					return AppLocalData.TTS_ENGINE_VALUE.findItemByValue(value).STR;
				case TTS_DM_ROLE:
					return AppLocalData.DM_TTS_ROLE.findItemByIndex(value).SPEAKER;
				case TTS_DM_SPEED:
				case TTS_DM_PITCH:
				case TTS_DM_VOLUME:
					return String.valueOf(value + 1);
			}
			return "";
		}

		@Override
		public String getContent() {
			// Listed settings show their own NAME, and any other setting shows empty text.
			switch (settingItem){
				case TTS_ENGINE:
				case TTS_DM_SETTING:
				case TTS_SYSTEM_SETTING:
				case TTS_DM_ROLE:
				case TTS_DM_SPEED:
				case TTS_DM_VOLUME:
				case TTS_DM_PITCH:
					return settingItem.NAME;
				default:
					return "";
			}
		}
	}

	private enum SETTING_TYPE implements Serializable {ENGINE_CHOSE, DM_TTS_SETTING}

	/**
	 * Public entry point that opens the screen in engine-chooser mode; DM mode is opened only from
	 * within this class via enterDMSetting.
	 */
	public static Intent enterEngineChose(Context context){
		Intent intent = new Intent(context, TtsSettingActivity.class);
		intent.putExtra(DATA_KEY_SETTING_TYPE, SETTING_TYPE.ENGINE_CHOSE);
		return intent;
	}

	private Intent enterDMSetting(Context context){
		Intent intent = new Intent(context, TtsSettingActivity.class);
		intent.putExtra(DATA_KEY_SETTING_TYPE, SETTING_TYPE.DM_TTS_SETTING);
		return intent;
	}

	/**
	 * The title is set from the mode in initRecyclerView instead.
	 */
	@Override
	protected void setActivityTitle() {
		//donothing
	}
}
