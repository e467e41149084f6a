// Stand-in for the file-browse SDK's FileBrowseManager: the storages of the connected device,
// folder browsing page by page, playing a file and reading lyrics, over JL_BluetoothManager.
// Observers are called on the main looper.
package com.jieli.filebrowse;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.FunctionCmd;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.NotifySysInfoCmd;
import com.jieli.bluetooth.bean.command.SendPathDataCmd;
import com.jieli.bluetooth.bean.response.FileListResponse;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothEventCallback;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.PathData;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.jieli.filebrowse.interfaces.lrc.LrcReadObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.jieli.bluetooth.constant.AttrAndFunCode.*;

public class FileBrowseManager {
    /* loadMore results */
    public static final int LOAD_STARTED = 0;
    public static final int LOAD_BUSY = 1;
    public static final int LOAD_FAILED = 2;
    public static final int LOAD_END = 3;
    private static final int PAGE_SIZE = 10;

    private static volatile FileBrowseManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SDCardBean> onlineDevs = new ArrayList<>();
    private final Map<Integer, Folder> currentFolders = new HashMap<>();
    private final List<FileObserver> fileObservers = new CopyOnWriteArrayList<>();
    private final List<LrcReadObserver> lrcObservers = new CopyOnWriteArrayList<>();
    private Folder readingFolder;

    public static FileBrowseManager getInstance() {
        if (instance == null) {
            synchronized (FileBrowseManager.class) {
                if (instance == null) instance = new FileBrowseManager();
            }
        }
        return instance;
    }

    private FileBrowseManager() {
        JL_BluetoothManager manager = JL_BluetoothManager.getInstance(null);
        manager.registerBluetoothCallback(bluetoothCallback);
        if (manager.getConnectedDevice() != null) requestStorages();
    }

    private final BluetoothEventCallback bluetoothCallback = new BluetoothEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            if (status == 0) {
                requestStorages();
            } else if (status == 2) {
                currentFolders.clear();
                readingFolder = null;
                updateStorages(new byte[0]);
            }
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
            if (!(cmd instanceof NotifySysInfoCmd)) return;
            NotifySysInfoCmd notify = (NotifySysInfoCmd) cmd;
            if (notify.getParam().getFunction() != FUN_PUBLIC) return;
            for (AttrBean attr : notify.getParam().getAttrs()) {
                if (attr.getType() == ATTR_PUBLIC_STORAGE) updateStorages(attr.getAttrData());
            }
        }
    };

    public void addFileObserver(FileObserver observer) {
        if (observer != null && !fileObservers.contains(observer)) fileObservers.add(observer);
    }

    public void removeFileObserver(FileObserver observer) {
        fileObservers.remove(observer);
    }

    public void addLrcReadObserver(LrcReadObserver observer) {
        if (observer != null && !lrcObservers.contains(observer)) lrcObservers.add(observer);
    }

    public void removeLrcReadObserver(LrcReadObserver observer) {
        lrcObservers.remove(observer);
    }

    /**
     * The storages (and line-in) of the connected device; empty when disconnected.
     */
    public List<SDCardBean> getOnlineDev() {
        return new ArrayList<>(onlineDevs);
    }

    /**
     * The folder shown for a storage (its root at first); never null.
     */
    public Folder getCurrentReadFile(SDCardBean bean) {
        if (bean == null) {
            Folder empty = new Folder(null, "", 0);
            empty.setLoadFinished(true);
            return empty;
        }
        Folder folder = currentFolders.get(bean.getDevHandler());
        if (folder == null) {
            folder = new Folder(null, bean.getName(), 0);
            currentFolders.put(bean.getDevHandler(), folder);
        }
        return folder;
    }

    /**
     * Enters a sub folder: what was read of it before is sent again, then the rest is read.
     */
    public void appenBrowse(FileStruct entry, SDCardBean bean) {
        if (entry == null || bean == null || entry.isFile()) return;
        Folder folder = getCurrentReadFile(bean).getSubFolder(entry);
        currentFolders.put(bean.getDevHandler(), folder);
        refill(folder, bean);
    }

    /**
     * Goes up one folder, with the same refill as appenBrowse.
     */
    public void backBrowse(SDCardBean bean) {
        if (bean == null) return;
        Folder parent = getCurrentReadFile(bean).getParent();
        if (parent == null) return;
        currentFolders.put(bean.getDevHandler(), parent);
        refill(parent, bean);
    }

    private void refill(Folder folder, SDCardBean bean) {
        final List<FileStruct> cached = folder.getChildFileStructs();
        if (!cached.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (FileObserver o : fileObservers) o.onFileReceiver(cached);
                }
            });
        }
        if (folder.isLoadFinished(false)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (FileObserver o : fileObservers) o.onFileReadStop(true);
                }
            });
        } else {
            loadMore(bean);
        }
    }

    /**
     * Reads the next page of the current folder: LOAD_STARTED (observers follow), LOAD_BUSY
     * (a read is running), LOAD_END (all read) or LOAD_FAILED (not connected).
     */
    public int loadMore(final SDCardBean bean) {
        JL_BluetoothManager manager = JL_BluetoothManager.getInstance(null);
        if (bean == null || manager.getConnectedDevice() == null) return LOAD_FAILED;
        final Folder folder = getCurrentReadFile(bean);
        if (folder.isLoadFinished(false)) return LOAD_END;
        if (readingFolder != null) return LOAD_BUSY;
        readingFolder = folder;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (FileObserver o : fileObservers) o.onFileReadStart();
            }
        });
        PathData pathData = new PathData();
        pathData.setReadNum((byte) PAGE_SIZE);
        pathData.setDevHandler(bean.getDevHandler());
        pathData.setStartIndex((short) (folder.getChildCount() + 1));
        pathData.setType((byte) 0);
        pathData.setPath(folder.getPath());
        manager.sendCommandAsync(CommandBuilder.buildSendPathDataCmd(pathData), 3000, new CommandCallback<CommandBase>() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                readingFolder = null;
                FileListResponse response = ((SendPathDataCmd) cmd).getResponse();
                if (cmd.getStatus() != 0 || response == null) {
                    for (FileObserver o : fileObservers) o.onFileReadFailed(cmd.getStatus());
                    return;
                }
                folder.addChildren(response.getFiles());
                folder.setLoadFinished(response.isEnd());
                if (currentFolders.get(bean.getDevHandler()) != folder) return;
                for (FileObserver o : fileObservers) o.onFileReceiver(new ArrayList<>(response.getFiles()));
                for (FileObserver o : fileObservers) o.onFileReadStop(response.isEnd());
            }

            @Override
            public void onErrCode(BaseError error) {
                readingFolder = null;
                for (FileObserver o : fileObservers) o.onFileReadFailed(error.getSubCode());
            }
        });
        return LOAD_STARTED;
    }

    /**
     * The device plays the file; observers get OnFlayCallback with the result.
     */
    public void playFile(FileStruct file, SDCardBean bean) {
        if (file == null || bean == null) return;
        byte[] extra = ByteBuffer.allocate(8).putInt(bean.getDevHandler()).putInt(file.getCluster()).array();
        JL_BluetoothManager.getInstance(null).sendCommandAsync(CommandBuilder.buildFunctionCmd(FUN_MUSIC, OP_MUSIC_PLAY_FILE, extra),
                3000, new CommandCallback<CommandBase>() {
                    @Override
                    public void onCommandResponse(CommandBase cmd) {
                        for (FileObserver o : fileObservers) o.OnFlayCallback(cmd.getStatus() == 0);
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        for (FileObserver o : fileObservers) o.OnFlayCallback(false);
                    }
                });
    }

    /**
     * Drops what was read; every storage starts again at its root.
     */
    public void cleanCache() {
        currentFolders.clear();
        readingFolder = null;
    }

    /**
     * Reads the lyrics of the track the device plays into a local file named after file's name.
     */
    public void startLrcRead(final FileStruct file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (LrcReadObserver o : lrcObservers) o.onLrcReadStart();
            }
        });
        JL_BluetoothManager.getInstance(null).sendCommandAsync(CommandBuilder.buildFunctionCmd(FUN_MUSIC, OP_MUSIC_READ_LRC, null),
                3000, new CommandCallback<FunctionCmd>() {
                    @Override
                    public void onCommandResponse(FunctionCmd cmd) {
                        byte[] lrc = cmd.getResponse() == null ? null : cmd.getResponse().getRawData();
                        String path = cmd.getStatus() == 0 && lrc != null && lrc.length > 0 ? writeLrc(file, lrc) : null;
                        for (LrcReadObserver o : lrcObservers) {
                            if (path != null) o.onLrcReadStop(path);
                            else o.onLrcReadFailed(cmd.getStatus() == 0 ? -1 : cmd.getStatus());
                        }
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        for (LrcReadObserver o : lrcObservers) o.onLrcReadFailed(error.getSubCode());
                    }
                });
    }

    private String writeLrc(FileStruct file, byte[] lrc) {
        Context context = JL_BluetoothManager.getInstance(null).getContext();
        if (context == null) return null;
        File dir = new File(context.getCacheDir(), "lrc");
        if (!dir.exists() && !dir.mkdirs()) return null;
        String name = file == null || file.getName() == null ? "current" : file.getName().replaceAll("[\\\\/:*?\"<>|]", "_");
        File out = new File(dir, name + ".lrc");
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(lrc);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private void requestStorages() {
        GetSysInfoCmd cmd = CommandBuilder.buildGetPublicSysInfoCmd(1 << ATTR_PUBLIC_STORAGE);
        JL_BluetoothManager.getInstance(null).sendCommandAsync(cmd, 3000, new CommandCallback<GetSysInfoCmd>() {
            @Override
            public void onCommandResponse(GetSysInfoCmd cmd) {
                if (cmd.getStatus() != 0 || cmd.getResponse() == null) return;
                for (AttrBean attr : cmd.getResponse().getAttrs()) {
                    if (attr.getType() == ATTR_PUBLIC_STORAGE) updateStorages(attr.getAttrData());
                }
            }

            @Override
            public void onErrCode(BaseError error) {
            }
        });
    }

    /**
     * n x [index, type, handler(4), nameLen, name UTF-8].
     */
    private void updateStorages(byte[] data) {
        List<SDCardBean> list = new ArrayList<>();
        ByteBuffer buf = ByteBuffer.wrap(data == null ? new byte[0] : data);
        while (buf.remaining() >= 7) {
            int index = buf.get();
            int type = buf.get();
            int devHandler = buf.getInt();
            byte[] name = new byte[Math.min(buf.get() & 0xFF, buf.remaining())];
            buf.get(name);
            list.add(new SDCardBean(index, type, new String(name, java.nio.charset.Charset.forName("UTF-8")), devHandler));
        }
        onlineDevs.clear();
        onlineDevs.addAll(list);
        List<Integer> handlers = new ArrayList<>();
        for (SDCardBean bean : list) handlers.add(bean.getDevHandler());
        currentFolders.keySet().retainAll(handlers);
        for (FileObserver o : fileObservers) o.onSdCardStatusChange(new ArrayList<>(list));
    }
}
