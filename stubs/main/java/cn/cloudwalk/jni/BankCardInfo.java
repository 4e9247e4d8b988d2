package cn.cloudwalk.jni;

/**
 * Stands in for CloudWalk's BankCardInfo (CloudWalk bank-card OCR SDK, JNI, served by no
 * registry): what the OCR read from a bank card.
 */
public class BankCardInfo {

    private final String bankName;
    private final String cardNum;
    private final String cardType;
    private final byte[] jpgdata;

    public BankCardInfo(String bankName, String cardNum, String cardType, byte[] jpgdata) {
        this.bankName = bankName;
        this.cardNum = cardNum;
        this.cardType = cardType;
        this.jpgdata = jpgdata;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCardType() {
        return cardType;
    }

    public byte[] getJpgdata() {
        return jpgdata;
    }
}
