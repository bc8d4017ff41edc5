/*
 * Parses an Alipay payment result string and keeps only the resultStatus and result fields. A null
 * input leaves both fields null.
 */
package com.solrolio.caixiangji.util;

/**
 * 支付宝支付结果，解析 resultStatus={..};result={..};memo={..} 格式的文本
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * 取 key={...} 中大括号内的内容，值以 "};" 或最后一个 "}" 结束
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start;
        // Example with "resultStatus={9000};result={abc};memo={}": resultStatus starts the string,
        // so start is 14; the next "};" is at 18, giving "9000".
        if (content.startsWith(prefix)) {
            start = prefix.length();
        } else {
            // A key counts only at the start or right after a semicolon. For result in the
            // example, ";result={" is at 19, so start is 19 + 1 + 8 = 28, and the value ends at
            // the "};" at 31, giving "abc".
            int index = content.indexOf(";" + prefix);
            if (index < 0) {
                return null;
            }
            start = index + 1 + prefix.length();
        }
        int end = content.indexOf("};", start);
        if (end < 0) {
            // The last field ends with a bare "}" instead of "};". A value that itself holds "};"
            // is cut there.
            end = content.lastIndexOf("}");
        }
        if (end < start) {
            return null;
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
