/*
 * Tests the weather endpoints against a local provider server that is started once for the class
 * on a fixed port from a CSV file. WeatherService's providerUrl is switched per test through
 * ReflectionTestUtils, and pointing it at port 1 is how the provider-failure message is reached.
 * Device pushes are checked through captured stdout lines that name the device and its das address
 * and port.
 */
package com.talberel.web;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.talberel.play.service.WeatherService;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.test.util.ReflectionTestUtils;

import weatherprovider.WeatherProviderServer;

@ExtendWith(OutputCaptureExtension.class)
class WeatherTest extends ApiTestSupport {

    private static final int PROVIDER_PORT = 18091;

    private static WeatherProviderServer provider;

    @Autowired
    private WeatherService weatherService;

    @BeforeAll
    static void startProvider() throws Exception {
        provider = new WeatherProviderServer(Path.of("stubs", "weatherprovider", "weather.csv")).start(PROVIDER_PORT);
    }

    @AfterAll
    static void stopProvider() {
        provider.stop();
    }

    private JSONObject weatherInfo(String token, String cityCode, String deviceId) {
        JSONObject body = new JSONObject();
        body.put("cityCode", cityCode);
        body.put("deviceId", deviceId);
        return json(post("/weather/queryWeatherInfo", token, body));
    }

    private void useProvider(String url) {
        // Replaces the URL on the live service bean. Each test sets it itself, because test order
        // isn't fixed and one test leaves it at the failing address.
        ReflectionTestUtils.setField(weatherService, "providerUrl", url);
    }

    @Test
    void citySearchTrimsParameterAndReportsProviderFailure() throws Exception {
        useProvider("http://127.0.0.1:" + PROVIDER_PORT);
        String token = loginAdmin();
        // The city value has spaces around it and still matches, so the parameter is trimmed.
        JSONObject result = json(exchange(HttpMethod.GET, "/weather/queryWeatherCity?city= 杭州 ", token, null, new HttpHeaders()));
        assertThat(result.getJSONObject("retMsg").getJSONArray("cityList").getJSONObject(0).getString("cityCode"))
                .isEqualTo("101210101");
        useProvider("http://127.0.0.1:1");
        result = json(exchange(HttpMethod.GET, "/weather/queryWeatherCity?city=杭州", token, null, new HttpHeaders()));
        assertThat(result.getString("retInfo")).isEqualTo("获取天气城市数据异常");
        assertThat(result.getString("retCode")).isNotEqualTo("0");
    }

    @Test
    void weatherIsPushedToNewDevicesOnly(CapturedOutput output) throws Exception {
        useProvider("http://127.0.0.1:" + PROVIDER_PORT);
        // Three devices with which_device 2, 3 and 1. The output must show a code 43 push for the
        // first two and none for the type 1 device or for an unknown device id, even though all
        // four calls return 0.
        jdbc.update("INSERT INTO t_device (device_id, which_device, das_ip, das_port) VALUES "
                + "('new-1', '2', '10.1.1.1', 9000), ('box-1', '3', '10.1.1.2', 9001), ('old-1', '1', '10.1.1.3', 9002)");
        String token = loginAdmin();
        assertThat(weatherInfo(token, "101010100", "new-1").getJSONObject("retMsg").getString("cityName")).isEqualTo("北京");
        assertThat(weatherInfo(token, "101020100", "box-1").getJSONObject("retMsg").getString("weather")).isEqualTo("小雨");
        assertThat(weatherInfo(token, "101020100", "old-1").getString("retCode")).isEqualTo("0");
        assertThat(weatherInfo(token, "101020100", "none").getString("retCode")).isEqualTo("0");
        // An unknown city code fails with the same city-data message as an unreachable provider.
        assertThat(weatherInfo(token, "999", "new-1").getString("retInfo")).isEqualTo("获取天气城市数据异常");
        assertThat(output.getOut()).contains("operateDevice code:[43] device:[new-1] das:[10.1.1.1:9000]")
                .contains("device:[box-1] das:[10.1.1.2:9001]").doesNotContain("device:[old-1]").doesNotContain("device:[none]");
    }

    @Test
    void oldDevicesNeedTheTerminalKey() {
        useProvider("http://127.0.0.1:" + PROVIDER_PORT);
        JSONObject body = new JSONObject();
        body.put("cityCode", "101210101");
        HttpHeaders headers = new HttpHeaders();
        // The old-device endpoint takes no SIMS token, only a fixed Authorization value; with no
        // header or a wrong one the response body is empty.
        headers.set("Authorization", "mps-terminal-key");
        JSONObject result = json(exchange(HttpMethod.POST, "/weather/queryWeatherOldInfo", null, body, headers));
        assertThat(result.getJSONObject("retMsg").getString("temp")).isEqualTo("8~15℃");
        assertThat(exchange(HttpMethod.POST, "/weather/queryWeatherOldInfo", null, body, new HttpHeaders()).getBody()).isNull();
        headers.set("Authorization", "wrong");
        assertThat(exchange(HttpMethod.POST, "/weather/queryWeatherOldInfo", null, body, headers).getBody()).isNull();
    }
}
