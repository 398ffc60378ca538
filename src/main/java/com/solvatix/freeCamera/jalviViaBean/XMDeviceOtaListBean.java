/*
 * Parsed OTA list payload: an sn string and a list of LibraryList entries, each with a current
 * version, a next version, a description, a latest flag and an int require value. Only the list
 * has accessors at this level; toString prints sn alongside it.
 */
package com.solvatix.freeCamera.jalviViaBean;

import java.util.List;

public class XMDeviceOtaListBean {

    private String sn;
    private List<LibraryList> library_list;

    public List<LibraryList> getLibrary_list() {
        return library_list;
    }

    public void setLibrary_list(List<LibraryList> library_list) {
        this.library_list = library_list;
    }

    @Override
    public String toString() {
        return "XMDeviceOtaListBean{" +
                "sn=" + sn +
                ", library_list=" + library_list +
                '}';
    }

    /**
     * Plain holder with no validation; version strings are kept as text, so no comparison or
     * ordering of versions happens here.
     */
    public static class LibraryList {

        private String version;
        private String next_version;
        private String desc;
        private boolean latest;
        private int require;

        public String getDesc() {
            return desc;
        }

        /**
         * Returns false until setLatest or field mapping sets it, since boolean fields default to
         * false.
         */
        public boolean getLatest() {
            return latest;
        }

        public String getNext_version() {
            return next_version;
        }

        public int getRequire() {
            return require;
        }

        public String getVersion() {
            return version;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLatest(boolean latest) {
            this.latest = latest;
        }

        public void setNext_version(String next_version) {
            this.next_version = next_version;
        }

        public void setRequire(int require) {
            this.require = require;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            // Prints all five fields; nulls in version, next_version or desc appear as the word
            // null.
            return "LibraryList{" +
                    "version=" + version +
                    ", next_version=" + next_version +
                    ", desc='" + desc + '\'' +
                    ", latest='" + latest + '\'' +
                    ", require='" + require + '\'' +
                    '}';
        }
    }
}
