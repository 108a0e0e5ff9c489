/*
 * Runs the app's backend calls through RetrofitClient.apiService on the IO dispatcher and turns
 * any thrown exception into Result.failure, so callers always get a Result back. Profile lookup is
 * the only call that reads an untyped map: it checks a success flag and builds a TikTokProfile,
 * filling defaults for absent or mistyped fields. The other five calls hand the typed response
 * body back unchanged. The class holds no state, so calls can be made in any order.
 */
package com.zenlatix.bp20tok.data

import com.zenlatix.bp20tok.data.network.RetrofitClient
import com.zenlatix.bp20tok.domain.model.HashtagResponse
import com.zenlatix.bp20tok.domain.model.PaymentMethodsResponse
import com.zenlatix.bp20tok.domain.model.TikTokProfile
import com.zenlatix.bp20tok.domain.model.UserOrdersResponse
import com.zenlatix.bp20tok.domain.model.WithdrawalHistoryResponse
import com.zenlatix.bp20tok.domain.model.WithdrawalRequestDto
import com.zenlatix.bp20tok.domain.model.WithdrawalResponseDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TikTokRepository {

    suspend fun fetchProfile(username: String): Result<TikTokProfile> = withContext(Dispatchers.IO) {
        try {
            val res = RetrofitClient.apiService.verifyProfile(mapOf("username" to username))
            // Only a Boolean true passes this check; a missing flag or a string such as "true"
            // falls to the failure branch.
            if (res["success"] == true) {
                // This throw is caught below and returned as Result.failure, the same as a network
                // error.
                val profileData = res["profile"] as? Map<*, *> ?: throw Exception("Profile data missing")
                // Counts go Number to Int to String, so 1234.0 becomes "1234" and a missing count
                // becomes "0"; a missing uniqueId falls back to the username, with "@jane" giving
                // "jane".
                Result.success(
                    TikTokProfile(
                        id = profileData["id"] as? String ?: "",
                        avatar = profileData["avatar"] as? String ?: "",
                        followerCount = (profileData["followerCount"] as? Number)?.toInt()?.toString() ?: "0",
                        followingCount = (profileData["followingCount"] as? Number)?.toInt()?.toString() ?: "0",
                        videoCount = (profileData["videoCount"] as? Number)?.toInt()?.toString() ?: "0",
                        nickname = profileData["nickname"] as? String ?: "",
                        uniqueId = profileData["uniqueId"] as? String ?: username.removePrefix("@"),
                        isPrivate = profileData["isPrivate"] as? Boolean ?: false,
                        diggCount = (profileData["diggCount"] as? Number)?.toInt()?.toString() ?: "0"
                    )
                )
            } else {
                // The server's message is used when present, whatever its type, through toString.
                Result.failure(Exception(res["message"]?.toString() ?: "Profile not found"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun fetchTrendingHashtags(country: String, industry: String, page: Int): Result<HashtagResponse> =
        withContext(Dispatchers.IO) {
            try {
                // A Retrofit suspend call that returns a body throws on a non-2xx response, so
                // HTTP errors also end up as Result.failure here.
                Result.success(RetrofitClient.apiService.getTrendingHashtags(country, industry, page))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    suspend fun fetchUserOrders(): Result<UserOrdersResponse> =
        withContext(Dispatchers.IO) {
            try {
                Result.success(RetrofitClient.apiService.getUserOrders())
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    suspend fun fetchPaymentMethods(): Result<PaymentMethodsResponse> =
        withContext(Dispatchers.IO) {
            try {
                Result.success(RetrofitClient.apiService.getPaymentMethods())
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    suspend fun submitWithdrawal(request: WithdrawalRequestDto): Result<WithdrawalResponseDto> =
        withContext(Dispatchers.IO) {
            try {
                Result.success(RetrofitClient.apiService.submitWithdrawal(request))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    suspend fun fetchWithdrawalHistory(): Result<WithdrawalHistoryResponse> =
        withContext(Dispatchers.IO) {
            try {
                Result.success(RetrofitClient.apiService.getWithdrawalHistory())
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
}
