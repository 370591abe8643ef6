/*
 * Tests MoshiJsonParser through the JsonParser interface. It covers round trips for objects, lists
 * and maps, defaults or empty results for blank and "null" input, and the Retrofit converter
 * against a local MockWebServer.
 */
package com.melvinia.common.json

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET

data class User(val name: String, val age: Int)

interface UserApi {
    @GET("user")
    fun user(): Call<User>
}

@RunWith(RobolectricTestRunner::class)
class MoshiJsonParserTest {
    private val parser: JsonParser = MoshiJsonParser()

    @Test
    fun objectsListsAndMapsMakeARoundTrip() {
        val ada = User("Ada", 36)
        // Serializing and reading back gives an equal User, since data classes compare by their
        // fields.
        assertEquals(ada, parser.fromJson<User>(parser.toJson(ada)))
        assertEquals(listOf(ada), parser.fromListJson<User>(parser.toJson(listOf(ada))))
        assertEquals(mapOf("a" to 1), parser.fromMapJson<String, Int>(parser.toJson(mapOf("a" to 1))))
        assertEquals(ada, parser.adapter(User::class).fromJson("""{"name":"Ada","age":36}"""))
    }

    @Test
    fun blankOrNullInputGivesTheDefaultOrEmpty() {
        val fallback = User("none", 0)
        assertEquals(fallback, parser.fromJson(" ", fallback))
        // The literal JSON null is handled like blank input and yields the fallback.
        assertEquals(fallback, parser.fromJson("null", fallback))
        assertEquals(emptyList<User>(), parser.fromListJsonOrEmpty<User>(""))
        assertEquals(emptyList<User>(), parser.fromListJsonOrEmpty<User>("null"))
        assertEquals(emptyMap<String, Int>(), parser.fromMapJsonOrEmpty<String, Int>("  "))
    }

    @Test
    fun converterFactoryServesARetrofitCall() {
        // use shuts the server down when the block ends.
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"name":"Grace","age":45}"""))
            val api = Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(parser.converterFactory)
                .build()
                .create(UserApi::class.java)
            // execute runs the call on this thread, and the converter turns the queued body into a
            // User.
            assertEquals(User("Grace", 45), api.user().execute().body())
        }
    }
}
