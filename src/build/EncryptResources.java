// Build step (run by pom.xml): encrypts every src/main/xml/NAME.xml with the project's TEA into res/NAME.enc.
import com.rennolix.jbf.util.TEA;

import java.io.File;
import java.nio.file.Files;

public class EncryptResources {
    public static void main(String[] args) throws Exception {
        File out = new File(args[1]);
        out.mkdirs();
        for (File xml : new File(args[0]).listFiles()) {
            byte[] plain = Files.readAllBytes(xml.toPath());
            String name = xml.getName().replaceAll("\\.xml$", ".enc");
            Files.write(new File(out, name).toPath(), new TEA(TEA.KEY.getBytes()).encrypt(plain));
        }
    }
}
