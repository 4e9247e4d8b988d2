/*
 * Serializable holder for a class path string and a type string, with no checks in either setter.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/*
手机本地APP相关配置信息
 */

public class ComPonent implements Serializable {

    private String classPath;
    private String type;

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
