/*
 * Binds a list of ScanEntry rows to a RecyclerView, showing each entry's content. Tapping a row
 * opens ScanDetailActivity with the decrypted data. The delete button asks for confirmation,
 * deletes the row in the database on a worker thread, then removes it from the list on the main
 * thread. The list is replaced wholesale through setEntries, and the optional listener is told
 * after every replacement or removal.
 */
package com.zensaza.qrvision;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryAdapter extends RecyclerView.Adapter<ScanHistoryAdapter.ViewHolder> {
    private final Context context;
    private List<ScanEntry> entries = new ArrayList<>();
    /**
     * Routes work back to the main thread, where RecyclerView notifications and Toasts must run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScanDao scanDao;

    private OnDataChangeListener dataChangeListener;

    public interface OnDataChangeListener {
        void onDataChanged();
    }

    public ScanHistoryAdapter(Context context, ScanDao scanDao) {
        this.context = context;
        this.scanDao = scanDao;
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    /**
     * Clears and refills the adapter's own list rather than keeping the caller's list, then
     * redraws every row.
     */
    public void setEntries(List<ScanEntry> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
        notifyDataSetChanged();
        notifyDataChange();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScanEntry entry = entries.get(position);
        holder.qrData.setText(entry.content); // Use content instead of decrypted data

        // The position is read at click time, not at bind time, because removals shift later rows.
        // NO_POSITION means the holder is no longer bound to an item, so the click is ignored.
        holder.btnDelete.setOnClickListener(v -> {
            int currentPos = holder.getAdapterPosition();
            if (currentPos != RecyclerView.NO_POSITION) {
                showDeleteConfirmationDialog(currentPos);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            int currentPos = holder.getAdapterPosition();
            if (currentPos != RecyclerView.NO_POSITION) {
                openDetailActivity(entries.get(currentPos));
            }
        });
    }

    /**
     * The position is captured when the dialog is built and is passed unchanged to deleteEntry
     * when Delete is pressed.
     */
    private void showDeleteConfirmationDialog(int position) {
        Drawable drawable = ContextCompat.getDrawable(context, android.R.drawable.ic_dialog_alert);
        if (drawable != null) {
            drawable.setColorFilter(
                    ContextCompat.getColor(context, R.color.colorAccent),
                    PorterDuff.Mode.SRC_IN
            );
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Delete Scan")
                .setMessage("Are you sure you want to delete this scan?")
                .setPositiveButton("Delete", (d, w) -> deleteEntry(position))
                .setNegativeButton("Cancel", null)
                .setIcon(drawable)
                .create();

        // The dialog's buttons are created only by show(), so they are recolored after this call.
        dialog.show();

        // Add null checks for buttons
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            // Get resources and check current night mode
            int nightModeFlags = context.getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK;

            // Only UI_MODE_NIGHT_YES uses backgroundColor; both NO and UNDEFINED fall back to
            // black.
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                negativeButton.setTextColor(ContextCompat.getColor(context, R.color.backgroundColor));
            } else {
                negativeButton.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }
    }

    private void deleteEntry(int position) {
        // An out-of-range position returns without touching the database or the list.
        if (position < 0 || position >= entries.size()) return;

        // The DAO delete is a blocking Room call, so it runs on a new thread. The list update is
        // then posted back to the main thread.
        new Thread(() -> {
            ScanEntry entry = entries.get(position);
            scanDao.deleteById(entry.id);

            mainHandler.post(() -> {
                // Remove from current list and notify
                entries.remove(position);
                // For example, with three rows, deleting position 1 removes that item and animates
                // it out, and the old row 2 becomes row 1.
                notifyItemRemoved(position);
                notifyDataChange();
                Toast.makeText(context, "Scan deleted", Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    private void openDetailActivity(ScanEntry entry) {
        // Runs on the main thread, so the Toast in the catch block can show.
        mainHandler.post(() -> {
            try {
                Intent intent = new Intent(context, ScanDetailActivity.class);

                String rawQrData;
                // Rows with encrypted data pass the decrypted text as qr_data. Other rows pass
                // their content, so qr_data is never left out.
                if (entry.encryptedData != null) {
                    rawQrData = EncryptionHelper.decrypt(entry.encryptedData);
                } else {
                    rawQrData = entry.content;
                }

                intent.putExtra("display_text", entry.content);
                intent.putExtra("qr_data", rawQrData);

                // entry_type is added only when a type exists, so the detail screen sees no extra
                // for a null type.
                if (entry.type != null) {
                    intent.putExtra("entry_type", entry.type);
                }

                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "Error opening details", Toast.LENGTH_SHORT).show();
                Log.e("ScanAdapter", "Error opening details", e);
            }
        });
    }

    private void notifyDataChange() {
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Looks up the row's text view and delete button once per inflated row, so binding reuses
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView qrData;
        ImageButton btnDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            qrData = itemView.findViewById(R.id.text_scan_data);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }
    }

}
