/*
 * Maps a bank code from the backend to a Chinese bank name for display, using a single string
 * switch; codes it does not recognise fall back to a generic "my bank card" label.
 */
package mvp.cn.util;

/**
 * 银行转换类,后台给的银行代码转译字
 */
public class BankUtils {

    public static String getBankName(String bankId) {

        String str;
        // Switching on a String calls hashCode, so a null bankId throws NullPointerException
        // instead of reaching the default; matching is exact and case-sensitive, so "icbc" also
        // falls to the default.
        switch (bankId) {
            case "ICBC":
                str = "工商银行";
                break;
            case "ABC":
                str = "农业银行";
                break;
            case "BOC":
                str = "中国银行";
                break;
            case "CCB":
                str = "建设银行";
                break;
            case "BOCOMB":
                str = "交通银行";
                break;
            case "CMB":
                str = "招商银行";
                break;
            case "CEB":
                str = "光大银行";
                break;
            case "SPDB":
                str = "浦东发展银行";
                break;
            case "SDB":
                str = "深圳发展银行";
                break;
            case "北京农村商业银行":
                str = "北京农村商业银行";
                break;
            case "CMBC":
                str = "浦东发展银行";
                break;
            case "CIB":
                str = "兴业银行";
                break;
            case "PSBC":
                str = "中国邮政储蓄银行";
                break;
            case "BOS":
                str = "上海银行";
                break;
            default:
                str = "我的银行卡";
                break;
        }
        return str;

    }
}
