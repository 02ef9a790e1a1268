package unnamed

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ydrive.driver.R

// Inbox rows: subject (bold while unread) and date; selected rows (for delete) are highlighted
class NotificationAdapter : RecyclerView.Adapter<NotificationAdapter.Holder>() {
    private var items: List<Notification2> = ArrayList()
    private var selected: List<Notification2> = ArrayList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val subject: TextView = view.findViewById(R.id.tvNotification)
        val date: TextView = view.findViewById(R.id.tvDate)
    }

    fun setItems(list: List<Notification2>) {
        items = ArrayList(list)
        notifyDataSetChanged()
    }

    fun setSelectedItems(list: List<Notification2>) {
        selected = ArrayList(list)
        notifyDataSetChanged()
    }

    fun removeItem(item: Notification2) {
        items = items - item
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.notification_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.subject.text = item.subject
        holder.subject.setTypeface(null, if (item.isRead) Typeface.NORMAL else Typeface.BOLD)
        holder.date.text = item.createdDate?.let { DateUtils.formatDate(it, true) }
        holder.itemView.setBackgroundColor(if (item in selected) 0x22000000 else 0)
    }
}
