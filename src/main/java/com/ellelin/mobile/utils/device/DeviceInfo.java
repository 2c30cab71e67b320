/*
 * Defines string keys for device, screen, memory, install, build and platform facts as constants
 * of an interface. The values form dotted namespaces by prefix, such as device., android., ios.,
 * ram. and install., with the Java constant name as the code-side handle and the string as the key
 * itself.
 */
package com.ellelin.mobile.utils.device;

/**
 * Interface fields are implicitly public, static and final, and these are compile-time constants,
 * so their values are copied into classes that read them; changing a value needs those classes
 * recompiled.
 */
public interface DeviceInfo {
	
	/**
	 * Each value in this list is distinct; a new key should use a string not already present so it
	 * cannot be confused with an existing one.
	 */
	String BATTERY_LEVEL              = "device.battery.level";
	String BRAND                      = "device.brand";
	String CHARGING                   = "device.charging";
	String DEVICE_ID                  = "device.id";
	String FORM_FACTOR                = "device.form.factor";
	String HEADPHONES_ATTACHED        = "device.headphones.attached";
	String DEBUGGER_CONNECTED         = "device.debugger.connected";
	String LOCALE                     = "device.locale";
	String LOCALE_COUNTRY_CODE        = "device.locale.country";
	String MANUFACTURER               = "device.manufacturer";
	String MODEL                      = "device.model";
	String ANDROID_PRODUCT            = "android.product";
	String MODEL_IDENTIFIER           = "device.model.identifier";
	String SIM_COUNTRY_ISO            = "device.sim.country.iso";
	String TIMEZONE                   = "device.timezone";
	String TIMEZONE_RAW_OFFSET        = "device.timezone.raw.offset";
	/**
	 * Screen size keys sit under screen., apart from the density keys below, which sit under
	 * android.screen.density.
	 */
	String SCREEN_WIDTH               = "screen.width";
	String SCREEN_HEIGHT              = "screen.height";
	String ANDROID_IS_RUNNING_ON_GPG  = "android.HPE_EXPERIENCE";
	String ANDROID_DENSITY            = "android.screen.density";
	String ANDROID_DENSITY_DPI        = "android.screen.density.dpi";
	String ANDROID_DENSITY_DEFAULT    = "android.screen.density.default";
	String ANDROID_DENSITY_LOW        = "android.screen.density.low";
	String ANDROID_DENSITY_HIGH       = "android.screen.density.high";
	String ANDROID_SCALED_DENSITY     = "android.screen.density.scaled";
	String ANDROID_XDI                = "android.screen.density.xdpi";
	String ANDROID_YDPI               = "android.screen.density.ydpi";
	/**
	 * Memory keys share the ram. prefix; constant names and values differ in form, as with
	 * AVAIL_RAM and ram.available.
	 */
	String TOTAL_RAM                  = "ram.total";
	String AVAIL_RAM                  = "ram.available";
	String USED_RAM                   = "ram.used";
	String PROC_AVAILABLE_RAM         = "ram.proc_available";
	
	String ANDROID_BUILD_TAGS         = "android.tags";
	/**
	 * CPU_ABI uses the device. prefix and LIBRARY_ABI the app. prefix, so ABI keys are not grouped
	 * under one namespace.
	 */
	String CPU_ABI                    = "device.cpu.abi";
	String LIBRARY_ABI                = "app.library.abi";
	String TIMESTAMP                  = "device.info.timestamp";
	String OS_NAME                    = "system.name";
	String OS_VERSION                 = "system.version";
	String PLATFORM_NAME              = "platform.name";
	String GAME_USER_STAGE            = "game.user.stage";
	String BUILD_NAME                 = "build.name";
	/**
	 * Install keys share the install. prefix; the split keys join words with underscores rather
	 * than dots.
	 */
	String INSTALL_INITIATING_SOURCE  = "install.initiating";
	String INSTALL_ORIGINATING_SOURCE = "install.originating";
	String PLAY_STORE_VERSION         = "play.store.version";
	String FLEXION_STORE_URI          = "flexion.store.uri";
	String INSTALL_IS_DEBUGGABLE      = "install.debuggable";
	String INSTALL_SPLIT_NAMES        = "install.split_names";
	String INSTALL_SPLIT_COUNT        = "install.split_count";
	String MAIN_THREAD_ID             = "main.thread.id";
	String CRASH_COUNTER              = "crash.counter";
	String GMS_AVAILABLE              = "gms.available";
	String GMS_VERSION                = "gms.version";
	String ANDROID_BOARD              = "android.board";
	String ANDROID_BUILD_DISPLAY      = "android.build.display";
	String ANDROID_BUILD_FINGERPRINT  = "android.build.fingerprint";
	String ANDROID_BUILD_ID           = "android.build.id";
	String ANDROID_BUILD_RELEASE      = "android.build.release";
	String ANDROID_BUILD_TIME         = "android.build.time";
	String ANDROID_DEVICE             = "android.device";
	String ANDROID_BUILD_TYPE         = "android.build.type";
	String ANDROID_SDK_INT            = "android.sdk.int";
	String ANDROID_VERSION_CODE       = "android.version.code";
	String ANDROID_VERSION_NAME       = "android.version.name";
	String FLEXION_CHANNEL            = "flexion.channel";
	
	String ANDROID_IS_RUNNING_ON_CHROMEBOOK = "android.chromium.arc";
	
	/**
	 * Keys named IOS_ use the ios. prefix, while SYSTEM_UPTIME among them uses system., like
	 * OS_NAME and OS_VERSION.
	 */
	String IOS_SCREEN_BRIGHTNESS	  = "ios.display.brightness";
	String IOS_TOTAL_PROCESSORS       = "ios.total.processors.number";
	String IOS_ACTIVE_PROCESSORS      = "ios.active.processors.number";
	String SYSTEM_UPTIME              = "system.uptime";
	String IOS_MULTITASKING_ENABLED   = "ios.multitasking.enabled";
	String IOS_JAILBROKEN             = "ios.jailbroken";
	
	String PROCESS_ID                 = "system.process.id";
	String THREAD_ID                  = "thread.id";
	String DEFAULT_LANG               = "device.lang";
}
