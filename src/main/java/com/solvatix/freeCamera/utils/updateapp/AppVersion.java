/*
 * Holds the version check reply: BaseResponse's code and msg plus a list of AppVersionDetail, each
 * with a version name, description, package type and download url. Only version and description
 * can be set in code; the rest is read only.
 */
package com.solvatix.freeCamera.utils.updateapp;

import com.ixlelio.common.http.BaseResponse;

import java.util.List;

/**
 * Reply of the app version check: the published versions newer than the app's, newest first.
 */
public class AppVersion extends BaseResponse {
    private List<AppVersionDetail> data;

    public List<AppVersionDetail> getData() {
        // Null until filled; nothing here sets it.
        return data;
    }

    @Override
    public String toString() {
        // Shows the inherited code and msg along with the details.
        return "AppVersion{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }

    public static class AppVersionDetail {
        private String version;
        private String description;
        /** 1: no dialog, 2: the user may skip it, other: forced. */
        private int pkgType;
        private String url;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getPkgType() {
            return pkgType;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "AppVersionDetail{version='" + version + "', pkgType=" + pkgType + ", url='" + url + "'}";
        }
    }
}
