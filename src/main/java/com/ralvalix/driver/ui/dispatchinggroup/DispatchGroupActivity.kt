package com.ralvalix.driver.ui.dispatchinggroup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralvalix.driver.ui.dipatching.DispatchActivity

// Several offers at once: each opens on its own offer screen as part of a group (accepting one goes through the group accept)
class DispatchGroupActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringArrayListExtra("bookIds").orEmpty().forEach {
            startActivity(DispatchActivity.createIntent(this, it).putExtra("isGroup", true).putExtras(intent))
        }
        finish()
    }

    companion object {
        fun createIntent(context: Context, bookId: String?): Intent = createIntent(context, arrayListOf(bookId.orEmpty()))

        fun createIntent(context: Context, bookIds: List<String>): Intent = Intent(context, DispatchGroupActivity::class.java)
            .putStringArrayListExtra("bookIds", ArrayList(bookIds)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
