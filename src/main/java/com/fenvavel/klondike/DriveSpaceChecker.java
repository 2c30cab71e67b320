/*
 * Checks, through a callback, whether the volume holding the app has at least a requested number
 * of free bytes. If the package is flagged as installed on external storage, it first requests
 * write permission for external storage. It then finds a removable, non-emulated external files
 * directory and measures that. Otherwise it measures the volume holding the installed package
 * file. Free space is block size times available blocks, and any failure to read a path counts as
 * unlimited space.
 */
package com.fenvavel.klondike;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.util.ArrayList;

public class DriveSpaceChecker {

    private final Context context;

    /**
     * The context is held strongly and used for package queries, storage directories and the
     * permission request.
     */
    DriveSpaceChecker(Context context){
        this.context = context;
    }

    /**
     * freeSpace is in bytes; on the SD-card path the answer comes only after the permission
     * request resolves, so callers must not expect a synchronous reply.
     */
    public void hasDiskSpace(final long freeSpace, final DriveSpaceCallback callback){
        if(isInstalledOnSdCard()) {
            acquireSDCardAccess(new DriveSpaceCallback() {
                @Override
                public void onAvailable() {
                    // Finds the card directory again once access is granted; a card that is
                    // missing or not mounted is reported as not available.
                    if(isSDCardDirAvailable()) {
                        String sdCardFileName = getSDCardDir();
                        boolean hasEnoughSpace = hasDiskSpace(sdCardFileName, freeSpace);
                        if(hasEnoughSpace) {
                            callback.onAvailable();
                        }else{
                            callback.onNotAvailable();
                        }
                    }else{
                        callback.onNotAvailable();
                    }
                }

                @Override
                public void onNotAvailable() {
                    // access denied: report that the space cannot be checked
                    callback.onNotAvailable();
                }
            });
        }else {
            String path;
            try {
                // sourceDir is the installed package file, so StatFs measures the volume that
                // holds the app.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),0);
                path = applicationInfo.sourceDir;
            } catch (Throwable e) {
                callback.onNotAvailable();
                return;
            }
            boolean hasEnoughSpace = hasDiskSpace(path, freeSpace);
            if (hasEnoughSpace) {
                callback.onAvailable();
            } else {
                callback.onNotAvailable();
            }

        }
    }

    /**
     * Uses >=, so exactly the requested amount is enough, e.g. 100 free bytes pass a request for
     * 100.
     */
    private boolean hasDiskSpace(String path, long freeSpace){
        return getFreeSpace(path)>=freeSpace;
    }


    public interface DriveSpaceCallback{
        void onAvailable();
        void onNotAvailable();
    }


    private boolean isInstalledOnSdCard(){
        PackageManager pm = context.getPackageManager();
        boolean ret = false;
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(),0);
            if(((pi.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE))
                ret = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A NameNotFoundException leaves this false, which sends the caller down the
        // internal-storage path.
        return ret;
    }

    /**
     * Returns null when there are no directories or none qualifies.
     */
    private String getSDCardDir(){
        File[] files = context.getExternalFilesDirs(null);
        if(files.length == 0)
            return null;
        File sdCard = null;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            for(File file : files){
                // On Lollipop and later, the first non-null directory that is both non-emulated
                // and removable is taken as the card.
                if(file != null && !Environment.isExternalStorageEmulated(file) && Environment.isExternalStorageRemovable(file)){
                    sdCard=file;
                    break;
                }
            }
        }else{
            // Before Lollipop those per-volume checks are unavailable, so the last directory is
            // taken as the card.
            sdCard = files[files.length-1];
        }
        return sdCard!=null ? sdCard.getAbsolutePath() : null;
    }

    private boolean isSDCardDirAvailable(){
        File directory;
        String dir = getSDCardDir();
        try {
            // new File(null) throws NullPointerException; catching it turns a missing card
            // directory into a false result.
            directory = new File(dir);
        } catch (Exception e) {
            directory = null;
        }
        if (directory != null) {
            // This is the state of primary external storage, not of the card directory itself.
            String state = Environment.getExternalStorageState();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Environment.isExternalStorageRemovable(directory))
                return Environment.MEDIA_MOUNTED.equals(state);
            else {
                return false;
            }
        }
        return false;
    }

    private long getFreeSpace(String path){
        // Starting at Long.MAX_VALUE means that when StatFs throws, the space counts as unlimited
        // and any threshold passes.
        long available = Long.MAX_VALUE;
        try {
            StatFs statFsFiles = new StatFs(path);
            statFsFiles.restat(path);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
                available = statFsFiles.getBlockSizeLong() * statFsFiles.getAvailableBlocksLong();
            }else {
                // Casts before multiplying so the product cannot overflow an int, e.g. 4096 bytes
                // times 1,000,000 blocks is about 4.1e9, beyond the int range.
                available = (long) statFsFiles.getBlockSize() * statFsFiles.getAvailableBlocks();
            }
        } catch (Exception e) {

        }
        return available;
    }

    private void acquireSDCardAccess(final DriveSpaceCallback accessCallback){
        // A grant maps to available, while a denial, a blocked permission and a just-blocked
        // permission all go through onDenied to not available.
        Permissions.check(
                context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                R.string.game_permission_sdcard_access_required,
                new Permissions.Options()
                        .sendDontAskAgainToSettings(true)
                        .setRationaleDialogTitle(context.getString(R.string.game_permission_title)),
                new PermissionHandler(){

                    @Override
                    public void onGranted() {
                       accessCallback.onAvailable();
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                       accessCallback.onNotAvailable();
                    }

                    @Override
                    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                       onDenied(context,blockedList);
                       return false;
                    }

                    @Override
                    public void onJustBlocked(Context context,
                                              ArrayList<String> justBlockedList,
                                              ArrayList<String> deniedPermissions) {
                        onDenied(context,deniedPermissions);
                    }
                }
        );
    }




}
