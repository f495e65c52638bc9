/*
 * Holds one transfer's metadata and progress, and turns progress and status changes into
 * FileInformationEvent posts on the default EventBus. addProgress adds up bytes and moves status
 * out of 0 on the first chunk, then to 2 once the total is reached. It posts percent gains only
 * while started is true, and updateStatus posts only when the status value really changes.
 * Instances sort by sortKey, which has to be set before comparing.
 */
package cn.bralaro.core.progress;

import android.text.TextUtils;

import cn.bralaro.core.log.Logger;

import de.greenrobot.event.EventBus;

public class FileInformation implements Comparable{

    /**
     * Sent tasks whose tag equals this value are kept out of the manager's pending queue.
     */
    public static  String SIGNATURE_TAG = "sc1377164770187";

    /**
     * db id
     */
    public long recordId;
    public String category;
    public String name;
    /**
     * 传输方向
     */
    public int direction;
    /**
     * Set by the manager from category and direction; compareByKey unboxes it, so comparing before
     * it is set throws NullPointerException.
     */
    public Integer sortKey;
    public Integer categoryId;
    public boolean selected;

    public String filePath;

    public boolean isMulti = false;
    /**
     * 为 true 时才发布传输进度事件
     */
    public boolean started = false;
    /**
     * addProgress treats a value of 0 as the first chunk of a transfer.
     */
    public long transferredBytes = 0;

    public String displayPath;
    public String thumbnailPath;
    public long totalBytes;
    /**
     * Starts at 0; restart picks 1 or 4 by direction, and the manager counts 2 and 3 as finished.
     */
    private int status = 0;

    public String remoteIp;
    public String deviceName;

    public String md5;

    public float progressPercent = 0f;
    public float speed = 0f;
    public String taskId = "";
    public int errorReason = 0;

    public boolean hidden = false;

    public int rank = 0;
    public String remark = "";

    /**
     * Clears the byte count and percent and sets status 1 when direction is 0, otherwise 4. An
     * event is posted only if this changes the status.
     */
    public void restart() {
            transferredBytes = 0;
            progressPercent = 0f;
            updateStatus(direction==0?1 : 4);
    }

    public String shareKey = "";
    public String fileUrl;
    public String tag;

    public String resumable = "false";
    public String finished = "false";

    public long endTime;

    public String fileName;
    public long startTime;
    public String pathSuffix = "";
    /**
     * 类型标签
     */
    public String typeLabel = "";
    public String fileType = "";

    public String mimeType;
    public String sourceUrl;
    public String taskKey = "";
    public long elapsed;
    public String extra;
    public long userId;
    public int errorCode;

    public String groupName = "";


    public String savePath = "";
    /**
     * 返回显示名称.
     * @return the display name.
     */
    public String getDisplayName() {

        // Last path segment, e.g. /sdcard/a/b.jpg gives b.jpg; with no slash lastIndexOf is -1 and
        // the whole path is kept.
        String displayName = filePath.substring(filePath.lastIndexOf("/")+1);
        if("name_card".equals(category) //
                || "sms".equals(category) //
                || "audio".equals(category)//
                || "phonecall".equals(category)){
            return displayName;
        }

        // Folders return fileName as it is, without the validity check below.
        if("folder".equals(category)){
            return fileName;
        }

        if(isInvalidFileName(fileName)){
            return displayName;
        }

        return fileName;

    }
    /**
     * True for a null or empty name or one holding any of the reserved characters below, so
     * getDisplayName falls back to the path segment.
     */
    private static boolean isInvalidFileName(String name){
        if(TextUtils.isEmpty(name)) return true;

        return name.contains("\\")//
                ||name.contains("/")//
                ||name.contains(":")//
                ||name.contains("*")//
                ||name.contains("?")//
                ||name.contains("\"")//
                ||name.contains("<")//
                ||name.contains(">")//
                ||name.contains("|");
    }

    /**
     * Sets the value without posting; entering 2 or 3 stamps startTime, so use updateStatus when
     * listeners must hear of the change.
     */
    public void setStatus(int status) {
        this.status = status;
        if(status == 2 || status == 3){
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Example: totalBytes 1000; a first delta of 250 switches status to 1 or 4, then 100*250/1000
     * = 25 is posted if started and above the last percent. A delta reaching 1000 sets status 2
     * instead. With totalBytes 0 the status-2 branch is taken, so the division never sees zero.
     */
    public synchronized void addProgress(long delta) {
        if(transferredBytes == 0){
            updateStatus(direction==0?1 : 4);
        }
        transferredBytes += delta;
        if (transferredBytes >= totalBytes) {
            updateStatus(2);

        } else if(started) {
            // Integer division truncates: 999 of 1000 bytes gives 99.
            long temp = (100 * transferredBytes / totalBytes);
            if(temp > progressPercent){
                //只有大于上次的进度，才需要发送消息
                progressPercent = temp;
                EventBus.getDefault().post(new FileInformationEvent(this, false));
            }
        }
    }

    public int compareByKey(FileInformation another){
        return this.sortKey.compareTo(another.sortKey);
    }

    /**
     * Repeating the current status is silent; a real change posts with statChanged true, and a
     * change to 1 or 4 also records endTime.
     */
    public void updateStatus(int status){
       int last = this.status;
        setStatus(status);

        if(this.status != last){
            Logger.debug("FileInformation", "Post FileInformationEvent: status:"+ this.status+" Path: "+this.fileUrl);
            EventBus.getDefault().post(new FileInformationEvent(this, true));
            if(this.status==1 || this.status ==4){
                endTime = System.currentTimeMillis();
            }
        }

    }

    public int getStatus() {
        return status;
    }

    @Override
    public int compareTo(Object another) {

        return compareByKey((FileInformation)another);

    }

    private boolean paused = false;

    public boolean isPaused() {
        return paused;
    }

    public boolean cancelled = false;

}
