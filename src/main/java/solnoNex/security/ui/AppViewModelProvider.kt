/*
 * Builds one view model factory for the UI layer. Each initializer creates one view model around
 * the repository held in the application's container, and three of them also get a
 * SavedStateHandle made from the creation extras. The extension at the end reads the application
 * out of those extras, so every initializer needs the extras to carry the application under the
 * application key and that object to be a FutalApplication.
 */
package solnoNex.security.ui

import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import solnoNex.security.FutalApplication
import solnoNex.security.ui.home.HomeViewModel
import solnoNex.security.ui.notification.NotificationViewModel
import solnoNex.security.ui.options.ArchiveViewModel
import solnoNex.security.ui.profile.ProfileEditViewModel
import solnoNex.security.ui.profile.ProfileEntryViewModel
import solnoNex.security.ui.profileSetting.ProfileSettingViewModel
import solnoNex.security.ui.setting.AppSettingViewModel
import solnoNex.security.ui.setupwizard.WizardViewModel

object AppViewModelProvider {
    val Factory = viewModelFactory {
        // Each initializer is registered under the class its lambda returns, so the factory picks
        // the initializer by the requested view model class.
        initializer{
            // createSavedStateHandle reads the saved-state and view model store owners from the
            // extras, so view models taking a handle only build where those owners are supplied.
            ProfileEditViewModel(this.createSavedStateHandle(),
                futalApplication().container.itemsRepository)
        }
        initializer{
            ArchiveViewModel(this.createSavedStateHandle(),
                futalApplication().container.itemsRepository)
        }
        initializer{
            ProfileEntryViewModel(futalApplication().container.itemsRepository)
        }
        initializer{
            ProfileSettingViewModel(this.createSavedStateHandle(),
                futalApplication().container.itemsRepository)
        }
        initializer{
            HomeViewModel(futalApplication().container.itemsRepository)
        }
        initializer{
            WizardViewModel(futalApplication().container.itemsRepository)
        }
        initializer{
            NotificationViewModel(futalApplication().container.itemsRepository)
        }
        initializer{
            AppSettingViewModel(futalApplication().container.itemsRepository)
        }
    }
}

/**
 * The non-null cast throws if the key is missing or the application is of another type.
 */
fun CreationExtras.futalApplication(): FutalApplication =
    (this[AndroidViewModelFactory.APPLICATION_KEY] as FutalApplication)
