/*
 * Shows the associates from getListAssociate as a multiple-choice list, with each row checked from
 * its selected flag. On Done it sends the ids of the checked rows through updateDispatchAssociate
 * and closes once that call emits any result.
 */
package com.ralvalix.driver.ui.main.more.setting.dispatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.ralvalix.driver.AppActivity2
import com.ydrive.driver.R
import unnamed.SettingDispatchViewModel
import unnamed.setUserClickLogger
import unnamed.showListItems

// The dispatch associates the driver may work with; the checked ones are saved with Done
class SettingDispatchActivity : AppActivity2<SettingDispatchViewModel>() {
    override val layoutResId: Int = R.layout.setting_dispatch_act
    override val viewModelClass: Class<SettingDispatchViewModel> get() = SettingDispatchViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = findViewById<View>(android.R.id.content)
        val list = findViewById<ListView>(R.id.lvItems)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        viewModel?.getListAssociate()?.observe(this) { response ->
            val associates = response?.associates.orEmpty()
            showListItems(root, associates.map { it.name })
            // Row i is taken to be associates[i], in the same order the names were passed in.
            associates.forEachIndexed { i, a -> list.setItemChecked(i, a.selected) }
            // The Done handler is set inside the observer, so it does nothing before the first
            // list arrives and is replaced by each later one.
            findViewById<View>(R.id.btnSave).setUserClickLogger {
                val ids = ArrayList(associates.filterIndexed { i, _ -> list.isItemChecked(i) }.map { it.id })
                viewModel?.updateDispatchAssociate(ids)?.observe(this) { finish() }
            }
        }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, SettingDispatchActivity::class.java)
    }
}
