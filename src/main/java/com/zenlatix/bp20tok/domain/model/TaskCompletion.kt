/*
 * One completed task; HomeScreen shows its type, its reward with two decimals and completed_at as
 * raw text.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class TaskCompletion(
    @SerializedName("id") val id: Int,
    @SerializedName("task_type") val taskType: String,
    @SerializedName("reward") val reward: Double,
    @SerializedName("completed_at") val completedAt: String
)
