/*
 * Sets up Koin dependency injection for the app: one Room database, the DAOs read from it,
 * storages and repositories, view models for each screen, and app-wide services. `db` builds the
 * database. `dispatcherModule` registers it as a singleton that every DAO definition pulls from,
 * and the repositories in turn resolve those DAOs together with `AuthBase` and `WorkManager`. The
 * `limit` argument is captured once and handed to each repository constructor written out in the
 * module. Koin creates definitions lazily on first `get`, so the order of declarations here does
 * not fix the order in which objects are built.
 */
package com.selvolio.telematics.di

import android.content.Context
import androidx.room.Room
import androidx.work.WorkManager
import com.selvolio.telematics.core.auth.receiver.LogoutBroadcast
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.api.alarm.service.ApiAlarmService
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepo
import com.selvolio.telematics.core.data.app.alarm.repo.AlarmRepoBase
import com.selvolio.telematics.core.data.app.alarm.storage.AlarmStorage
import com.selvolio.telematics.core.data.app.driverbehaviour.repo.DriverBehaviourRepo
import com.selvolio.telematics.core.data.app.driverbehaviour.repo.DriverBehaviourRepoBase
import com.selvolio.telematics.core.data.app.driverbehaviourlight.repo.DriverBehaviourLightRepo
import com.selvolio.telematics.core.data.app.driverbehaviourlight.repo.DriverBehaviourLightRepoBase
import com.selvolio.telematics.core.data.app.loginhistory.dao.DriverLoginHistoryDao
import com.selvolio.telematics.core.data.app.messenger.dao.MessengerDao
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepo
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.core.data.app.monitoredobject.dao.MonitoredObjectDao
import com.selvolio.telematics.core.data.app.monitoredobject.repo.MonitoredObjectRepo
import com.selvolio.telematics.core.data.app.monitoredobject.repo.MonitoredObjectRepoBase
import com.selvolio.telematics.core.data.app.sync.dao.SyncDeviceDao
import com.selvolio.telematics.core.data.app.transport.dao.TransportDao
import com.selvolio.telematics.core.data.app.transport.repo.TransportRepo
import com.selvolio.telematics.core.data.app.transport.repo.TransportRepoBase
import com.selvolio.telematics.core.data.app.trip.repo.TripRepo
import com.selvolio.telematics.core.data.app.trip.repo.TripRepoBase
import com.selvolio.telematics.core.data.app.user.dao.UserDao
import com.selvolio.telematics.core.data.app.user.repo.UserRepo
import com.selvolio.telematics.core.data.app.user.repo.UserRepoBase
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepo
import com.selvolio.telematics.core.data.app.vehicle.repo.VehicleRepoBase
import com.selvolio.telematics.core.data.app.vehicle.storage.VehicleStorage
import com.selvolio.telematics.core.data.app.wrapper.dao.WrapperDao
import com.selvolio.telematics.core.data.app.wrapper.repo.WrapperRepo
import com.selvolio.telematics.core.data.app.wrapper.repo.WrapperRepoBase
import com.selvolio.telematics.core.manager.session.AppUserStateManager
import com.selvolio.telematics.core.notification.NotificationUIManagerBase
import com.selvolio.telematics.core.notification.db.dao.NotificationDao
import com.selvolio.telematics.core.storage.DeviceInfoPreference
import com.selvolio.telematics.data.db.AppDispatcherDatabase
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import com.selvolio.telematics.lib.notification.NotificationServiceManager
import com.selvolio.telematics.lib.storage.MapPreference
import com.selvolio.telematics.lib.triptransport.TripTransportMapBase
import com.selvolio.telematics.ui.screen.alarm.AlarmViewModel
import com.selvolio.telematics.ui.screen.daterange.DateRangeViewModel
import com.selvolio.telematics.ui.screen.driverbehaviour.detaillight.DriverBehaviourDetailLightViewModel
import com.selvolio.telematics.ui.screen.driverbehaviour.detailtruck.DriverBehaviourDetailTrucksViewModel
import com.selvolio.telematics.ui.screen.driverbehaviour.leaderboard.DBLeaderboardViewModel
import com.selvolio.telematics.ui.screen.login.LoginViewModel
import com.selvolio.telematics.ui.screen.main.MainViewModel
import com.selvolio.telematics.ui.screen.map.MapViewModel
import com.selvolio.telematics.ui.screen.messenger.channels.MessengerChannelViewModel
import com.selvolio.telematics.ui.screen.messenger.messages.MessengerMessageViewModel
import com.selvolio.telematics.ui.screen.record.RecordAudioViewModel
import com.selvolio.telematics.ui.screen.route.RouteHistoryViewModel
import com.selvolio.telematics.ui.screen.settings.SettingViewModel
import com.selvolio.telematics.ui.screen.splash.SplashViewModel
import com.selvolio.telematics.ui.screen.vehicles.VehicleListViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Builds the database file named "dispatcher-db". `allowMainThreadQueries` stops Room from
 * throwing when a DAO call runs on the main thread. `fallbackToDestructiveMigration` makes Room
 * drop and recreate the tables, losing stored rows, when the schema version changes and no
 * migration exists. Each call returns a new database object, so callers go through the Koin
 * singleton rather than calling this again.
 */
internal fun db(context: Context): AppDispatcherDatabase = Room
    .databaseBuilder(context, AppDispatcherDatabase::class.java, "dispatcher-db")
    .allowMainThreadQueries().fallbackToDestructiveMigration()
    .build()

/**
 * Returns a new module each time it is called. The same `limit` value reaches `UserRepo`,
 * `MessengerRepo`, `MonitoredObjectRepo` and `AlarmRepo`, so for example `dispatcherModule(50)`
 * gives all four the value 50.
 */
fun dispatcherModule(limit: Int): Module = module {
    // `androidContext()` only works if Koin was started with an Android context; otherwise
    // resolution fails when this singleton is first requested.
    single<AppDispatcherDatabase> { db(androidContext()) }

    // Each DAO comes from the one shared database instance, and `single` keeps the first DAO
    // returned for the rest of the Koin lifetime.
    single<UserDao> { get<AppDispatcherDatabase>().userDao() }
    single<TransportDao> { get<AppDispatcherDatabase>().transportDao() }
    // The registered type is inferred from what this definition returns. `MessengerRepo` asks for
    // `get<MessengerDao>()`, so the definition has to produce a `MessengerDao`.
    single(definition = MessengerDaoDefinition)
    single<MonitoredObjectDao> { get<AppDispatcherDatabase>().monitoredObjectDao() }
    single<WrapperDao> { get<AppDispatcherDatabase>().wrapperDao() }
    single<NotificationDao> { get<AppDispatcherDatabase>().notificationDao() }
    single<SyncDeviceDao> { get<AppDispatcherDatabase>().syncDeviceDao() }
    single<DriverLoginHistoryDao> { get<AppDispatcherDatabase>().driverLoginHistoryDao() }
    // `AlarmRepo` resolves `AlarmStorage` from the entry two lines below, so removing that entry
    // breaks alarm repository creation.
    single(definition = VehicleStorageDefinition)
    single(definition = AlarmStorageDefinition)

    // Registered under the `UserRepoBase` type, so consumers must request `UserRepoBase`; asking
    // for `UserRepo` itself does not match this binding.
    single<UserRepoBase> {
        UserRepo(
            auth = get<AuthBase>(),
            dao = get<UserDao>(),
            workManager = get<WorkManager>(),
            limit = limit,
        )
    }

    single(definition = TransportRepoDefinition)
    single(definition = TripRepoDefinition)

    // Built the same way as `UserRepo`, but it reads the messenger DAO instead of the user DAO.
    single<MessengerRepoBase> {
        MessengerRepo(
            dao = get<MessengerDao>(),
            auth = get<AuthBase>(),
            workManager = get<WorkManager>(),
            limit = limit,
        )
    }

    // Unlike the user and messenger repositories, this one is constructed without `AuthBase`.
    single<MonitoredObjectRepoBase> {
        MonitoredObjectRepo(
            dao = get<MonitoredObjectDao>(),
            workManager = get<WorkManager>(),
            limit = limit,
        )
    }

    single(definition = VehicleRepoDefinition)
    single(definition = WrapperRepoDefinition)
    single(definition = DriverBehaviourRepoDefinition)
    single(definition = DriverBehaviourLightRepoDefinition)

    // Has the widest set of dependencies here: storage, auth, device info, `WorkManager` and the
    // alarm API service. All of them must be resolvable when the repository is first requested.
    single<AlarmRepoBase> {
        AlarmRepo(
            storage = get<AlarmStorage>(),
            auth = get<AuthBase>(),
            deviceInfoPreference = get<DeviceInfoPreference>(),
            workManager = get<WorkManager>(),
            api = get<ApiAlarmService>(),
            limit = limit,
        )
    }

    // `viewModel` entries give each `ViewModelStoreOwner` its own instance, which lives as long as
    // that owner's store, unlike the `single` entries above.
    viewModel(definition = SplashViewModelDefinition)
    viewModel(definition = LoginViewModelDefinition)
    viewModel(definition = MainViewModelDefinition)
    viewModel(definition = VehicleListViewModelDefinition)
    viewModel(definition = SettingViewModelDefinition)
    viewModel(definition = MessengerChannelViewModelDefinition)
    viewModel(definition = MessengerMessageViewModelDefinition)
    viewModel(definition = MapViewModelDefinition)
    // The untyped `get()` resolves whatever type the `RecordAudioViewModel` constructor parameter
    // declares.
    viewModel<RecordAudioViewModel> { RecordAudioViewModel(get()) }
    viewModel(definition = RouteHistoryViewModelDefinition)
    viewModel<DateRangeViewModel> { DateRangeViewModel(get()) }
    viewModel(definition = DBLeaderboardViewModelDefinition)
    viewModel(definition = DriverBehaviourDetailTrucksViewModelDefinition)
    viewModel(definition = DriverBehaviourDetailLightViewModelDefinition)
    viewModel(definition = AlarmViewModelDefinition)

    // App-wide services follow as singletons, each created on first request and then shared by
    // every consumer.
    single(definition = MapPreferenceDefinition)
    single(definition = TripTransportMapDefinition)
    single(definition = ExponeaTrackerDefinition)
    single(definition = LogoutBroadcastDefinition)
    single(definition = AppUserStateManagerDefinition)
    single(definition = NotificationServiceManagerDefinition)
    single(definition = NotificationUIManagerBaseDefinition)
}
