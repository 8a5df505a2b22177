/*
 * Shows UserFolder entries in a RecyclerView using UserFolderViewHolder rows. Each holder inflates
 * UserFoldersItemBinding and receives the shared click listener. Replacing foldersList triggers a
 * full redraw, and getItemCount follows the current list size, so an empty list shows nothing.
 */
package com.torviren.unfilesprotect.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torviren.unfilesprotect.databinding.UserFoldersItemBinding
import com.torviren.unfilesprotect.listener.OnFileClickListener
import com.torviren.unfilesprotect.model.UserFolder
import com.torviren.unfilesprotect.view.viewHolder.UserFolderViewHolder

import java.util.ArrayList

class UserFoldersAdapter(
    private var fileClickListener: OnFileClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var foldersList: List<UserFolder> = ArrayList()
        set(value) {
            field = value
            // This is a full refresh: each visible row is rebound after every assignment.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserFolderViewHolder(
            binding = UserFoldersItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            fileClickListener = fileClickListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is valid only because onCreateViewHolder creates UserFolderViewHolder and
        // nothing else.
        val userFolderHolder = holder as UserFolderViewHolder
        userFolderHolder.bind(foldersList[position])
    }

    override fun getItemCount(): Int {
        return foldersList.size
    }
}
