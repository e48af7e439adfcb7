package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.R

/** The views of ds_test, looked up once by DataSourceTestFragment. */
class DsTestBinding(
    @JvmField val root: LinearLayout,
    @JvmField val dsTestBtnSync: Button,
    @JvmField val dsTestBtnClean: Button,
    @JvmField val dsTestBtnMore: Button,
    @JvmField val dsTestBtnBack: Button,
    @JvmField val dsTestEtVid: EditText,
    @JvmField val dsTestEtText: EditText,
    @JvmField val dsTestBtnSend: Button,
    @JvmField val dsTestBtnLog: Button,
    @JvmField val dsTestBtnSelect: Button,
    @JvmField val dsTestBtnWriteReview: Button,
    @JvmField val dsTestRv: RecyclerView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DsTestBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DsTestBinding {
            val root = inflater.inflate(R.layout.ds_test, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return DsTestBinding(
                root,
                ViewCompat.requireViewById(root, R.id.ds_test_btn_sync),
                ViewCompat.requireViewById(root, R.id.ds_test_btn_clean),
                ViewCompat.requireViewById(root, R.id.ds_test_btn_more),
                ViewCompat.requireViewById(root, R.id.ds_test_btn_back),
                ViewCompat.requireViewById(root, R.id.ds_test_et_vid),
                ViewCompat.requireViewById(root, R.id.ds_test_et_text),
                ViewCompat.requireViewById(root, R.id.ds_test_btn_send),
                ViewCompat.requireViewById(root, R.id.ds_test_btn_log),
                ViewCompat.requireViewById(root, R.id.ds_test_btn_select),
                ViewCompat.requireViewById(root, R.id.ds_test_btn_write_review),
                ViewCompat.requireViewById(root, R.id.ds_test_rv),
            )
        }
    }
}
