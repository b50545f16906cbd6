package solnoNex.security.ui.setting

import solnoNex.security.data.SettingFields

/**
 * Callable only from a coroutine; settingField and uiSetting pass through unchanged.
 */
suspend fun persistVoiceSetting(viewModel: AppSettingViewModel, settingField: SettingFields, uiSetting: VoiceSettingUiState) {
    viewModel.saveVoiceSetting(settingField, uiSetting)
}
