package cn.bralaro.core.phone.waiter;

/**
 * A message between phones, sent as JSON: its category and who sends it.
 */
public class ShareMessage {
    private String category;
    private String ip_addr;
    private String spirit_name;
    private String imei;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }

    public void setSpirit_name(String spirit_name) {
        this.spirit_name = spirit_name;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
