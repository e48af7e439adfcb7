/*
 * Callback that shows a toast saying deletion failed, asking a retry.
 */
package app.unlock

class DeleteFailedAction : Function0<Unit> {
    constructor()
    override fun invoke() {
        app.recorder.ToastUtil.showToast("删除失败， 请重试")
    }
}
