/*
 * Callback that shows a toast saying the deletion succeeded.
 */
package app.unlock

class DeleteSuccessAction : Function0<Unit> {
    constructor()
    override fun invoke() {
        app.recorder.ToastUtil.showToast("删除成功")
    }
}
