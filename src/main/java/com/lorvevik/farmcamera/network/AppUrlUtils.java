/*
 * Holds the default API base URL that AppNetWork falls back to, plus static methods that each
 * return one fixed relative endpoint path for the server API. The methods take no input and share
 * no state. A path only becomes a full URL once it is joined to the base URL chosen in AppNetWork.
 */
package com.lorvevik.farmcamera.network;

public class AppUrlUtils {

    /**
     * Package-private, so only this package reads it; because it is empty, the base URL comes from
     * farmcamera.api.url or stays empty.
     */
    static final String GAGO_SDK_BASE_URL = "";

    /**
     * Under standard URL resolution, paths without a leading slash, like this one, resolve
     * relative to the base URL's path.
     */
    public static String importFileUrl(){
        return "api/v1/treasure/app/fileDetails/saveBatch";
    }

    /**
     * 登录
     * @return
     */
    public static String getLoginUrl() {
        return "api/v1/user/userinfo/login";
    }

    /**
     * 获取验证码
     * @return
     */
    public static String getVerificationCodeUrl() {
        return "api/v1/user/userinfo/sendSmsCode";
    }

    /***
     * 获得一级文件目录
     * @return
     */
    public static String getTopFolderListUrl() {
        return "api/v1/treasure/app/fileMenu/topList";
    }

    public static String getSecondListUrl() {
        return "api/v1/treasure/app/fileMenu/secondList";
    }


    /**
     * 获取文件树
     *
     * @return
     */
    public static String getFileListUrl() {
        // getFileListUrl and selectFileTree return the same path, so they name one endpoint.
        return "api/v1/treasure/app/fileMenu/tree";
    }

    /**
     * 查询文件树
     */
    public static String selectFileTree() {
        return "api/v1/treasure/app/fileMenu/tree";
    }

    /**
     * 保存文件夹
     *
     * @return
     */
    public static String addFolderUrl() {
        return "api/v1/treasure/app/fileMenu/save";
    }

    //根据名称查询地块
    public static String selectFileByName(){
        return "api/v1/treasure/app/fileDetails/selectLandInfoByName";
    }

    /**
     * 修改文件夹
     *
     * @return
     */
    public static String updateFolderUrl() {
        return "api/v1/treasure/app/fileMenu/update";
    }

    /**
     * 删除文件夹
     *
     * @return
     */
    public static String deleteFolderUrl() {
        return "api/v1/treasure/app/fileMenu/remove";
    }

    /**
     * 地块
     * */
    //查询地块详情
    public static String selectLandInfoById(){
        return "api/v1/treasure/app/fileDetails/selectLandInfoById";
    }
    //查询地块图信息
    public static String selectMapAttribById(){
        return "api/v1/treasure/app/fileDetails/selectMapAttribById";
    }

    public static String selectLanListUrl() {
        return "api/v1/treasure/app/fileDetails/page";
    }

    public static String saveDataUrl() {
        return "api/v1/treasure/app/fileDetails/save";
    }

    /**
     *版本更新
     * */
    public static String getVersionInfo(){
        return "api/v1/treasure/app/version/select";
    }

    /**
     * 文件详情信息修改
     *
     * @return
     */
    public static String updateFileDetailsUrl() {
        return "api/v1/treasure/app/fileDetails/update";
    }

    /**
     * 测量属性添加
     * @return
     */
    public static String addMeasureAttribute() {
       return "api/v1/treasure/app/mapAttrib/save";
   }

   /**
    * 测量属性修改
    * @return
    */
   public static String updateMeasureAttribute() {
       return "api/v1/treasure/app/mapAttrib/update";
   }

   /**
    * 测量属性删除
    * @return
    */
   public static String deleteMeasureAttribute() {
       return "api/v1/treasure/app/mapAttrib/remove";
   }


    /**
     * 文件详情信息删除
     *
     * @return
     */
    public static String deleteFileDetailsUrl() {
        return "api/v1/treasure/app/fileDetails/remove";
    }

    /**
     * 地块移动
     * @return
     */
    public static String fileMove(){
        return "api/v1/treasure/app/fileDetails/move";
    }

    /**
     * 上传图片
     *
     * @return
     */
    public static String uploadImageUrl() {
        // Shared common/file upload path, outside the app/ group that the other treasure paths
        // use.
        return "api/v1/treasure/common/file/upload";
    }

    public static String deleteImageUrl() {
        return "api/v1/treasure/app/fileDetails/removeFileAnnex";
    }

    /**
     * 注销
     * @return
     */
    public static String loginOutUrl() {
        // This path and the two below start with a slash, so under standard URL resolution they
        // resolve from the host root and drop any path in the base URL.
        return "/api/v1/user/userinfo/logout";
    }

    /**
     * 取消账户
     * @return
     */
    public static String cancelAccounts(){
        return "/api/v1/treasure/app/user/cancellation";
    }

    /**
     * 修改个人信息
     * @return
     */
    public static String updateUserInfo(){
        return "/api/v1/user/userinfo/update";
    }
}
