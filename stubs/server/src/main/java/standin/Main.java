/*
 * Starts the stand-ins for the servers the app talks to (see DispatchServer and HttpsEndpoints)
 * and reads dispatcher commands from the console: "UNIT CMD|params".
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class Main {
    public static void main(String[] args) throws Exception {
        File dir = new File(System.getProperty("standin.dir", "."));
        String host = System.getProperty("standin.host", "127.0.0.1");
        DispatchServer dispatch = new DispatchServer(dir, host,
                Integer.getInteger("standin.dispatchPort", 3000));
        HttpsEndpoints https = new HttpsEndpoints(dir, host, Integer.getInteger("standin.httpsPort", 443),
                new File(dir, "target/standin.p12"), "standin".toCharArray());
        try {
            dispatch.start();
            https.start();
        } catch (RuntimeException e) {
            e.printStackTrace();
            System.exit(1);
        }
        System.out.println("stand-ins ready; type UNIT CMD|params");

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                dispatch.console(line.trim());
            }
        }
        dispatch.stop();
        https.stop();
    }
}
