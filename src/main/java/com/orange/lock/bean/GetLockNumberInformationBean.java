package com.orange.lock.bean;

/**
 * The user numbers (PIN slots) of a lock.
 */
public class GetLockNumberInformationBean {

    /**
     * One slot: its number, its nickname, and checkFlag 1 when a PIN is set in it.
     */
    public static class InfoListBean {

        private String num;
        private String numNickname;
        private int checkFlag;

        public String getNum() {
            return num;
        }

        public String getNumNickname() {
            return numNickname;
        }

        public int getCheckFlag() {
            return checkFlag;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setCheckFlag(int checkFlag) {
            this.checkFlag = checkFlag;
        }
    }
}
