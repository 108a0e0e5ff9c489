/*
 * Reply of getCompletedTasks: a success flag and the completions that HomeScreen lists.
 */
package com.zenlatix.bp20tok.domain.model

import com.google.gson.annotations.SerializedName

data class TaskCompletionsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("completions") val completions: List<TaskCompletion>
)
