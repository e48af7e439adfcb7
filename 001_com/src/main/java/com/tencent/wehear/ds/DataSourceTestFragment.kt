/*
 * A debug screen whose buttons run data-source actions: clearing the chat-list sync key, sending a
 * chat text to a numeric vid, sending a test log and opening the write-review scheme. The real
 * work is done by top-level suspend functions in this package, and they report back through the
 * companion's showToast. A readOnly flag decides what the More and Back buttons do. The
 * RecyclerView is wired to an inner adapter that reports zero items.
 */
package com.tencent.wehear.ds

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.appScope
import app.requireLoginSession
import app.ui.binding.DsTestBinding
import app.ui.binding.LinearItemBinding
import app.central.SchemeMatcher
import com.tencent.wehear.arch.WehearFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import app.scheme.SchemeUrls
import views.setDelayedClickListener

class DataSourceTestFragment : WehearFragment() {
    private lateinit var binding: DsTestBinding

    private val itemAdapter = ItemAdapter()

    private var readOnly = true

    override fun onCreateView(): View {
        // The binding is lateinit and set only here, so nothing may touch it before onCreateView
        // runs. It is inflated without a parent, and the fragment base class receives the root as
        // its view.
        binding = DsTestBinding.inflate(LayoutInflater.from(context))
        binding.dsTestRv.layoutManager = LinearLayoutManager(binding.dsTestRv.context)
        binding.dsTestRv.adapter = itemAdapter

        binding.dsTestBtnSync.setDelayedClickListener {

        }

        binding.dsTestBtnClean.setDelayedClickListener {
            // Runs in the login session (whose database it cleans), so leaving the fragment does not
            // cancel it. It uses Main because it ends with a toast.
            requireLoginSession().launch(Dispatchers.Main) {
                removeSyncKey(this@DataSourceTestFragment)
            }
        }

        // More only reacts in read-only mode, where it shows the invalid-action toast. Otherwise
        // it does nothing.
        binding.dsTestBtnMore.setDelayedClickListener {
            if (readOnly) {
                showToast(this@DataSourceTestFragment, "无效操作")
            }
        }

        // In edit mode, Back returns to read-only and rebinds every row so they can redraw.
        binding.dsTestBtnBack.setDelayedClickListener {
            if (readOnly) {
                showToast(this@DataSourceTestFragment, "无效操作")
            } else {
                readOnly = true
                itemAdapter.notifyDataSetChanged()
            }
        }

        binding.dsTestBtnSend.setDelayedClickListener {
            // Non-numeric input such as "12a" gives null and leads to the parameter-error toast.
            val vid = binding.dsTestEtVid.text?.toString()?.toLongOrNull()
            val text = if (vid == null) {
                null
            } else {
                // The text is read only once the vid parses. An empty string is still accepted
                // because only null is rejected.
                binding.dsTestEtText.text?.toString()
            }
            if (vid == null || text == null) {
                showToast(this@DataSourceTestFragment, "参数错误")
                return@setDelayedClickListener
            }
            // Runs in appScope rather than in the fragment, and on Main because sendDataAction
            // shows toasts.
            appScope().launch(Dispatchers.Main) {
                sendDataAction(vid, text, this@DataSourceTestFragment)
            }
        }

        binding.dsTestBtnLog.setDelayedClickListener {
            // No dispatcher is passed, so this runs on whatever appScope's context supplies.
            appScope().launch {
                SendTestLogSuspend()
            }
        }

        binding.dsTestBtnSelect.setDelayedClickListener {

        }

        binding.dsTestBtnWriteReview.setDelayedClickListener {
            // Looks up the SchemeMatcher in Koin's global container and gives it a built
            // writeReview scheme URL. The result of matches is ignored.
            GlobalContext.get().get<SchemeMatcher>().matches(SchemeUrls.create("writeReview", false).build())
        }

        return binding.root
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The holder keeps only the root view, not the binding.
     */
    private class ItemViewHolder(binding: LinearItemBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // Inflates against the parent for layout params but does not attach, because
            // RecyclerView attaches item views itself.
            return ItemViewHolder(LinearItemBinding.inflate(LayoutInflater.from(context), parent, false))
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        }

        override fun getItemCount(): Int {
            return 0
        }
    }

    companion object {
        @JvmStatic
        fun showToast(fragment: DataSourceTestFragment, str: String) {
            Toast.makeText(fragment.context, str, Toast.LENGTH_SHORT).show()
        }
    }
}
