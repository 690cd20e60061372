package com.qualelio.adventure.resource_update;

/**
 * 资源更新回调
 */
public class ResourceUpdateCallBack {

    /**
     * 更新回调
     */
    public interface UpdateCallBack {
        /**
         * 设置当前进度
         * @param curProgress
         */
        public abstract void setCurProgress(int curProgress);

        /**
         * 网络错误
         */
        public abstract void onNetError();

        /**
         * 更新成功
         */
        public abstract void onUpdateSuccess();

        /**
         * 更新失败
         */
        public abstract void onUpdateFail();

    }

    /**
     * 检查回调
     */
    public interface CheckCallBack{

        /**
         * 检查完成，回调结果
         * @param needUpdate 资源更新返回码
         */
        public abstract void onCheckFinish(int needUpdate);

    }
}
