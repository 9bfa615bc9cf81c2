/*
 * Maps single FEN characters to FigurineParameters, each built from a pair of encoded strings: an
 * outline and a fill. A shared DEFAULT font is filled once in a static block through define. Every
 * other font falls back to DEFAULT in get for any character it lacks. Extra fonts are read by load
 * from a .properties resource on the classpath into a fresh map that is handed to the map
 * constructor. A missing or unreadable resource yields DEFAULT itself rather than an empty font.
 */
package be.priratix.ui.font;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A font to render FEN. This is essentially a map of FEN codes
 * to an {@link FigurineParameters}.
 */
public class ChessFont {

    /**
     * The default (built-in) font. All the classic chess pieces present.
     */
    public static final ChessFont DEFAULT;

    static {

        // DEFAULT is assigned before the define calls below, and all of them run during class
        // initialization, so get on any other font sees a fully populated fallback map.
        DEFAULT = new ChessFont();

        // Each call registers one character with its outline string first and its fill string
        // second; repeating a character would replace its earlier entry, because define uses
        // Map.put.
        DEFAULT.define('Q',
                "ML85jQKq5jKY5lQIg5yHT7eQGH9JGQApQGiDMIxERLFQVeL8YQjQ8uQ093PaQ9HOv9HOCQ9HMK7tKwQ6WJZ4eJZQ2lJZ1OKwQ01MK01OCQ01Q41ORSQ2lSp4eSpQ4rSp5ISkQAVadCUidQETqcAQyiLpZyiQlbqcnYidQpUaduhSkQv8SpvMSpQxISpydRSQzxQ4zxOCQzxMKydKwQxIJZvOJZQtTJZs6KwQqjMKqjOCQqjOvqwPaQr5Q0rWQjLkaVeLh2ERQjHDMjZApQji9JiY7eQhO5yfS5lQfA5jet5jQdL5jc56kQab7waO9tQa6CGbyDvLV2STLO1DvQPuCGPc9tQPT7wNz6kQMj5jL85jZ",
                "MV2w7Llsw7Qk0rYkMmHQgpkucqjtQYrisV2isQR8isN9jtQJAkuFdmHQG0rYE7w7LV2w7ZMV2gHQYwgHcvhBQgti5kjjbLkjjbLkjjbQlJfqmpc3QoLYGqaUZLima4LeREnLV2YOLLZEnLHEa4L9UUZQBfYGDBc3QEhfqFLjbLFLjbLFLjbQJAi5N9hBQR8gHV2gHZMV2yiLAQyiQETqcCUidQAVad5ISkQ4rSp4eSpQ2lSp1ORSQ01Q401OCQ01MK1OKwQ2lJZ4eJZQ6WJZ7tKwQ9HMK9HOCQ9HOv93PaQ8uQ08YQjLFQVeLIxERQGiDMGQApQGH9JHT7eQIg5yKY5lQMV5YNz6kQPT7wPc9tQPuCGO1DvLV2STLbyDvQa6CGaO9tQab7wc56kQdZ5YfS5lQhO5yiY7eQji9JjZApQjHDMh2ERLkaVeLrWQjQr5Q0qwPaQqjOvqjOCQqjMKs6KwQtTJZvOJZQxIJZydKwQzxMKzxOCQzxQ4ydRSQxISpvMSpQv8SpuhSkQpUadnYidQlbqcpZyiLV2yiZMV2isQYriscqjtQgpkukMmHQkRkpkjj6QgyhecxgiQYwflV2flQR8flN5giQJ2heFHj6QFYkpFdmHQJAkuN9jtQR8isV2isZMV2w7Llsw7QlNuxl0taLV2taLEztaQEcuxE7w7LV2w7ZMkMnILgBppLkssrQk9ppkMnIZMQ7oxLV2s3LZxp6LV2m4LQ7oxZ");
        DEFAULT.define('B',
                "MV01HQSt1HRS2cQQ03xQ05yQQ07wR18nQS29fSgA2QKfFSHfIkQEfM2DUPRQBzTcDgXJQFNb0JQfCQJDjEGtnILOBnIQO8nONpnsQMcpkLJq0QK0qFICqFL9NqFQ6dqF4LsQQ24ua24yiLJZyiQNpyiRPvkQV0smV0okQV0smYXvkQc5yigQyiLxvyiQxvuavbsQQtHqFqcqFLhnqFQfuqFecq0QdJpkcAnsQbrnObonILj6nIQgijEgZfCQkcb0mJXJQo0TcmVPRQlGM2iGIkQfGFSXJA2QXt9fYw8nQZz7wZz5yQZz3xYV2cQX11HV01HZ",
                "MV08EQXJ8EXE5uQXJ3xV03xQSg3xSl5uQSc8EV08EZMV0okQV0smRPvkQNpyiJZyiL24yiQ24ua4LsQQ6dqF9NqFLICqFQK0qFLJq0QMcpkNpnsQOHn9OCnILQsnIQQao5QjnnQP9rUMusAQKfsrHlsrL9JsrQ7Qsr6EuGQ52vg52w7LK0w7QMKw7PbtpQStrYStnILGtnIQJDjEJQfCQFNb0DgXJQBzTcDUPRQEfM2HfIkQKfFSSgA2QS29fR18nQQ07wQ05yQQ03xRS2cQSt1HV01HQX11HYV2cQZz3xZz5yQZz7wYw8nQXt9fXJA2QfGFSiGIkQlGM2mVPRQo0TcmJXJQkcb0gZfCQgijEj6nILX6nIQX6rYaOtpQdfw7fzw7Luxw7QuxvgtjuGQsUsrqgsrLiEsrQfGsrd1sAQamrUZBnnQZKo5Z7nILbnnIQbin9cAnsQdJpkecq0QfuqFhnqFLqcqFQtHqFvbsQQxvuaxvyiLgQyiQc5yiYXvkQV0smV0okZMV0klLeyklQdyhndyfGQZhdoV0dxQQEdoM1fGQLxhnL1klLV0klZMV0bHQadbHf3coQlhWSk2QaQhwJnV0BKQHzJnFsQaQEDWSKwcoQPMbHV0bHZMTLOZLTLKsLWeKsLWeOZLZzOZLZzRfLWeRfLWeXXLTLXXLTLRfLQ0RfLQ0OZLTLOZZ");
        DEFAULT.define('N',
                "MYj1wLUb7QQQhA2MpCSQIyEsIkGFL4mPaL5Ea4L9UX1LBIYkL7FbeLEufuQEufuGrcIQIIZmMuZmQOnZmRCaCQQYbHPFdCQNwf7LCfhQGRjkEjo7QD2sVDOyiLvDyiQtyvptBrzQsOoAt2jgQuZX1rLOLQo7Ffc39aLYj1wZ",
                "MTWYGQUbYpVOZhQW7ZCWhZEQXHZGXrZCQabYpcPWCQeDTYeIQNLdZNzQbgWSWzX5QWCXAVMXHQUXXOTWYGZMKPIQLIkGFQIyEsMpCSQQhA2Ub7QLYj1wLc39aQo7FfrLOLQuZX1t2jgQsOoAtBrzQtyvpvDyiLDOyiQD2sVEjo7QGRjkLCfhQNwf7PFdCQQYbHRCaCQItYkGrcIQEufuEufuL7FbeLBIYkL9UX1L5Ea4L4mPaLIkGFQJBGuJZHNQJyHqKPIQL7SQsL7cVHL9qTqLElYyLC1bDLDgcELF3adQGMZ3IoY2QKmXSOgX8QSaWoVOZhQTSbwSDeOQQzgrMri1QJbkpHhoGQFmrhFzw7Lpvw7QohrQoonqQoukFpFgpQpZdOpZZaQpZVno7QfQmOMFjQIQQgSEaaABlLY474LWL9WQSrBhP2E9QLCGbKPIQZMUfJRLNEJMLRLFoQSMExU8HCQVuJRUfJRZMBnQILD6RSLBRTKL9QSTLAeQRLBnQIZ");
        DEFAULT.define('R',
                "MAt89LBTKELGkNzLF1lHL9NpSL8MyiLrdyiLqcpSLkylHLjFNzLoWKELp689Leu89LeuDMLa3DMLa389LPw89LPwDMLL5DMLL589Z",
                "MV0mdLHYmdLHgk2LV0k2LiJk2LiRmdLV0mdZMV0PMLJHPMLJQMlLV0MlLgZMlLgiPMLV0PMZMV0yiL8MyiL9NpSLF1lHLGkNzLBTKELAt89LL589LL5DMLPwDMLPw89LV089La389La3DMLeuDMLeu89Lp689LoWKELjFNzLkylHLqcpSLrdyiLV0yiZMV0w7Lofw7Lo9quLiRmdLgZMlLlvIqLmLAlLhVAlLhVFxLXSFxLXSAlLV0AlLSXAlLSXFxLIUFxLIUAlLDeAlLE4IqLJQMlLHYmdLBqquLBKw7LV0w7Z");
        DEFAULT.define('P',
                "MUz8RQRJ8ROkB2QMBDeMBHGQMBLJPDNuLFAWNLPMWNQOUbMMZfoQKekFGSnVQDdpJC3rJQAStIAcw7LAcyiLpNyiLpNw7QpXtInurJQmHpJjXnVQfPkFdSfoQbVbMaiWNLkpWNLamNuQdoLJdoHGQdoDebDB2QYb8RUz8RZ",
                "MDDw7Lmmw7Qn4sii9pgQdSm8bBhFQYucNYOWNLRbWNQR6cNOohFQMXm8HupgQCusiDDw7ZMUzyiLAcyiLAcw7QAStIC3rJQDdpJGSnVQKekFMZfoQOUbMPMWNLFAWNLPDNuQMBLJMBHGQMBDeOkB2QRJ8RUz8RQYb8RbDB2QdoDedoHGQdoLJamNuLkpWNLaiWNQbVbMdSfoQfPkFjXnVQmHpJnurJQpXtIpNw7LpNyiLUzyiZMLWU3LeTU3LWWNKQbHMFbHHGQbHEaZPCoQXWB2UzB2QSSB2QcCoQOmEaOmHGQOmMFTTNKLLWU3Z");
        DEFAULT.define('K',
                "MTK2sLTK6CLPa6CLPa9WLTK9WLTKExQTrElUOEhLUOEhQRRF7ORJcQMlI0KlGrQHuFEFAFEQAAFE5jJHQ1HNK1HSyQ1Mc0CqlqLAgyiLpJyiLnDlqQyec0yiSyQyiNKuGJHQppFEkpFEQi5FEfEGrQdEI0bYJcQYaFAVfEhLVfEhQWAEmWfExLWf9WLaQ9WLaQ6CLWf6CLWf2sZ",
                "MTK6CLTK2sLWf2sLWf6CLaQ6CLaQ9WLWf9WLWfExQV0ENTKExLTK9WLPa9WLPa6CLTK6CZMV0HGQTKHGQELWQP8KIOPJeQRkEeV0EeQYGEebaJeQarKIZqLWQWfHGV0HGZMFEnILEIsmLJRppLFEnIZMThg4QTharSQWLQRARoPaPVQNzMOKuK7QHqHqExHqQBKHq7eL8Q3xOP3xTCQ3xX16zbVQA2fzE9jOQLbgHThg4ZMV0yiLAgyiLCqlqQ1Mc01HSyQ1HNK5jJHQAAFEFAFEQHuFEKlGrQNcIUPnL6QRxNhTGQsQUZU3V0W9QVQU3WjQsQY2NhaCL6QcNIUfEGrQi5FEkpFEQppFEuGJHQyiNKyiSyQyec0nDlqLpJyiLV0yiZMV0w7LmHw7LkTldQcsifV0ifQN7ifFWldLDiw7LV0w7ZMklnILlhsmLgZppLklnIZMWIg4QePgHlujOQpyfzt2bVQw7X1w7TCQw7OPsOL8QofHql2HqQi5Hqf3K7Qc0MOaQPVQYpRoXZWLQWIarWIg4ZMQ4oELV4lHLZvoILUvrGLQ4oEZ");
        // Lowercase letters reuse the outline string of their uppercase counterpart (compare with
        // Q above) and differ only in the fill string; the same holds for b, n, r, p and k.
        DEFAULT.define('q',
                "ML85jQKq5jKY5lQIg5yHT7eQGH9JGQApQGiDMIxERLFQVeL8YQjQ8uQ093PaQ9HOv9HOCQ9HMK7tKwQ6WJZ4eJZQ2lJZ1OKwQ01MK01OCQ01Q41ORSQ2lSp4eSpQ4rSp5ISkQAVadCUidQETqcAQyiLpZyiQlbqcnYidQpUaduhSkQv8SpvMSpQxISpydRSQzxQ4zxOCQzxMKydKwQxIJZvOJZQtTJZs6KwQqjMKqjOCQqjOvqwPaQr5Q0rWQjLkaVeLh2ERQjHDMjZApQji9JiY7eQhO5yfS5lQfA5jet5jQdL5jc56kQab7waO9tQa6CGbyDvLV2STLO1DvQPuCGPc9tQPT7wNz6kQMj5jL85jZ",
                "MFhnIQFrppF8srLJtppLFhnIZMV2yiLAQyiQETqcCUidQAVad5ISkQ4rSp4eSpQ2lSp1ORSQ01Q401OCQ01MK1OKwQ2lJZ4eJZQ6WJZ7tKwQ9HMK9HOCQ9HOv93PaQ8uQ08YQjLFQVeLIxERQGiDMGQApQGH9JHT7eQIg5yKY5lQMV5YNz6kQPT7wPc9tQPuCGO1DvLV2STLbyDvQa6CGaO9tQab7wc56kQdZ5YfS5lQhO5yiY7eQji9JjZApQjHDMh2ERLkaVeLrWQjQr5Q0qwPaQqjOvqjOCQqjMKs6KwQtTJZvOJZQxIJZydKwQzxMKzxOCQzxQ4ydRSQxISpvMSpQv8SpuhSkQpUadnYidQlbqcpZyiLV2yiZMV2isQYriscqjtQgpkukMmHQkRkpkjj6QgyhecxgiQYwflV2flQR8flN5giQJ2heFHj6QFYkpFdmHQJAkuN9jtQR8isV2isZMV2w7Llsw7QlNuxl0taLV2taLEztaQEcuxE7w7LV2w7ZMkMnILgBppLkssrQk9ppkMnIZMQ7oxLV2s3LZxp6LV2m4LQ7oxZ");
        DEFAULT.define('b',
                "MV01HQSt1HRS2cQQ03xQ05yQQ07wR18nQS29fSgA2QKfFSHfIkQEfM2DUPRQBzTcDgXJQFNb0JQfCQJDjEGtnILOBnIQO8nONpnsQMcpkLJq0QK0qFICqFL9NqFQ6dqF4LsQQ24ua24yiLJZyiQNpyiRPvkQV0smV0okQV0smYXvkQc5yigQyiLxvyiQxvuavbsQQtHqFqcqFLhnqFQfuqFecq0QdJpkcAnsQbrnObonILj6nIQgijEgZfCQkcb0mJXJQo0TcmVPRQlGM2iGIkQfGFSXJA2QXt9fYw8nQZz7wZz5yQZz3xYV2cQX11HV01HZ",
                "MLxhsQLkjEL1klLeyklQeKjXe2hsLLxhsZMdSfGLf3cjQa3b0V0b4QPwb0KwcjLMXfGQQjdtV0dxQZBdtdSfGZMOCnILGtnIQJDjEJQfCQFNb0DgXJQBzTcDUPRQEfM2HfIkQKfFSSgA2QS29fR18nQQ07wQ05yQQ03xRS2cQSt1HV01HQX11HYV2cQZz3xZz5yQZz7wYw8nQXt9fXJA2QfGFSiGIkQlGM2mVPRQo0TcmJXJQkcb0gZfCQgijEj6nILbnnIQbin9cAnsQdJpkecq0QfuqFhnqFLqcqFQtHqFvbsQQxvuaxvyiLgQyiQc5yiYXvkQV0smV0okQV0smRPvkQNpyiJZyiL24yiQ24ua4LsQQ6dqF9NqFLICqFQK0qFLJq0QMcpkNpnsQOHn9OCnIZMTLOZLQ0OZLQ0RfLTLRfLTLXXLWeXXLWeRfLZzRfLZzOZLWeOZLWeKsLTLKsLTLOZZ");
        DEFAULT.define('n',
                "MYj1wLUb7QQQhA2MpCSQIyEsIkGFL4mPaL5Ea4L9UX1LBIYkL7FbeLEufuQEufuGrcIQIIZmMuZmQOnZmRCaCQQYbHPFdCQNwf7LCfhQGRjkEjo7QD2sVDOyiLvDyiQtyvptBrzQsOoAt2jgQuZX1rLOLQo7Ffc39aLYj1wZ",
                "MBnQIL9vQNL93SbLBRTKLD6RSLBnQIZMUfJiQVuJnU8HKQSMEsRLFoLNEJiLUfJiZMIkGFQIyEsMpCSQQhA2Ub7QLYj1wLc39aQo7FfrLOLQuZX1t2jgQsOoAtBrzQtyvpvDyiLDOyiQD2sVEjo7QGRjkLCfhQMwfLO6eKQPFdJPycELSDcEQUOc9X3bBQZjaCbyXmQeDVMeMQRQeMPre2PFQdiOdddNzQbTW0XxY9QUSaHRCaCQItYkGrcIQEufuEufuL7FbeLBIYkL9UX1L5Ea4L4mPaLIkGFZMrNwKQnprmoPlSQozf7pMYeQpiSBnaMFQlRGJcPCUQkDILlLObQmSUrlvaxQlNh4lWmbQlfs8rNwKZ");
        DEFAULT.define('r',
                "MAt89LBTKELGkNzLF1lHL9NpSL8MyiLrdyiLqcpSLkylHLjFNzLoWKELp689Leu89LeuDMLa3DMLa389LPw89LPwDMLL5DMLL589Z",
                "MV0yiL8MyiL9NpSLF1lHLGkNzLBTKELAt89LL589LL5DMLPwDMLPw89LV089La389La3DMLeuDMLeu89Lp689LoWKELjFNzLkylHLqcpSLrdyiLV0yiZMV0PrLgmPrLgZMlLV0MlLJQMlLJDPrLV0PrZMV0mdLiRmdLiEjbLV0jbLHljbLHYmdLV0mdZ");
        DEFAULT.define('p',
                "MUz8RQRJ8ROkB2QMBDeMBHGQMBLJPDNuLFAWNLPMWNQOUbMMZfoQKekFGSnVQDdpJC3rJQAStIAcw7LAcyiLpNyiLpNw7QpXtInurJQmHpJjXnVQfPkFdSfoQbVbMaiWNLkpWNLamNuQdoLJdoHGQdoDebDB2QYb8RUz8RZ",
                "MUzyiLAcyiLAcw7QAStIC3rJQDdpJGSnVQKekFMZfoQOUbMPMWNLFAWNLPDNuQMBLJMBHGQMBDeOkB2QRJ8RUz8RQYb8RbDB2QdoDedoHGQdoLJamNuLkpWNLaiWNQbVbMdSfoQfPkFjXnVQmHpJnurJQpXtIpNw7LpNyiLUzyiZ");
        DEFAULT.define('k',
                "MTK2sLTK6CLPa6CLPa9WLTK9WLTKExQTrElUOEhLUOEhQRRF7ORJcQMlI0KlGrQHuFEFAFEQAAFE5jJHQ1HNK1HSyQ1Mc0CqlqLAgyiLpJyiLnDlqQyec0yiSyQyiNKuGJHQppFEkpFEQi5FEfEGrQdEI0bYJcQYaFAVfEhLVfEhQWAEmWfExLWf9WLaQ9WLaQ6CLWf6CLWf2sZ",
                "MV0w7LmHw7LlqtaLV0taLE9taLDiw7LV0w7ZMV0PeQU8NTSpLfQTvK0V0JRQW5K0XALfQVrNTV0PeZMRbfcQMBg4GuhjQCZdt9raAQ78WS78T3Q78Pw9hNRQCGKwExKwQHKKwJiN9QM6PMNKRkQOLThPwXxQRWcERbfcZMFEnILEIsmLJRppLFEnIZMV0HGQTKHGQELWQP8KIOPJeQRkEeV0EeQYGEebaJeQarKIZqLWQWfHGV0HGZMV0ifQV0eBTYZBQS7UCQaRFQQIQjQ5QGQPrPnPePRQOdNuNuMyQMBKnJiJKQHGHqExHqQBKHq7eL8Q3xOP3xTCQ3xXS7QcCQAtgwGFlLQNKikV0ifZMV0yiLAgyiLCqlqQ1Mc01HSyQ1HNK5jJHQAAFEFAFEQHuFEKlGrQNcIUPnL6QRxNhTGQsQUZU3V0W9QVQU3WjQsQY2NhaCL6QcNIUfEGrQi5FEkpFEQppFEuGJHQyiNKyiSyQyec0nDlqLpJyiLV0yiZMYOfcQYOcEZzXxQbaThcjRkQdtPMgHN9QifKwl2KwQneKwqGNRQsrPwsvT3QsvWSqDaAQnVdtj6hjQdog4YOfcZMklnILgZppLlhsmLklnIZMV0ifQcfikjplLQp6gwsbcCQw7XSw7TCQw7OPsOL8QofHql2HqQikHqgHJKQdoKnc5MyQbMNuaLPRQa8PnZvQGQZhQjZTRFQXtUCWSZBQV0eBV0ifZMQ4oELV0rGLZvoILV0lHLQ4oEZMTK6CLTK2sLWf2sLWf6CLaQ6CLaQ9WLWf9WLWfExQV0ENTKExLTK9WLPa9WLPa6CLTK6CZ");
        // The characters x and o are registered next to the piece letters, so get resolves them
        // from DEFAULT in the same way.
        DEFAULT.define('x',
                "MCO8iQBA8i9w9wQ7UCO9wEqLQ5UzL9wl8Q7Wnb9wq3QBBrHCPrHQDerHEsq3LV0ZuLlBq3QmOrHncrHQoprHq3q3QsVnbq3lALZuV1Lq3EsQsTCSq39wQoo8kna8kQmL8kl79wLV0Q6LEq9wQDc8iCO8iZ",
                "MZuV1Lq3lAQsVnbq3q3QnbsVlBq3LV0ZuLEsq3QCQsV9wq3Q7Wnb9wl8LQ5UzL9wEqQ7UCO9w9wQCO7VEq9wLV0Q6Ll79wQnZ7Zq39wQsTCSq3EsLZuV1Z");
        DEFAULT.define('o', "MV0LaQR4LaOKOLQLaR6LaV0QLaYvOKbfQR4ePV0ePQYtePbebfQePYvePV0QePR6beOLQYtLaV0LaZ",
                "MV0LaQYtLabeOLQePR6ePV0QePYvbebfQYtePV0ePQR4ePOKbfQLaYvLaV0QLaR6OKOLQR4LaV0LaZ");
    }

    /**
     * Backing map keyed by character; this initializer only serves the no-argument constructor,
     * since the map constructor replaces it.
     */
    private Map<Character, FigurineParameters> map = new HashMap<Character, FigurineParameters>();

    /**
     * Package-private and leaves the map empty; DEFAULT is built this way and then populated
     * through define.
     */
    ChessFont() {
    }

    /**
     * A font to render FEN. This is essentially a map of FEN codes
     * to an {@link FigurineParameters}.
     */
    ChessFont(Map<Character, FigurineParameters> map) {
        // The map is kept by reference, not copied, so changes the caller makes to it later show
        // up in this font.
        this.map = map;
    }

    void define(char fen, String outline, String fill) {
        // Builds the parameters eagerly and overwrites any existing entry for the same character.
        map.put(fen, new FigurineParameters(fen,outline,fill));
    }

    /**
     * Retrieves the {@link FigurineParameters} for this font for the provided FEN.
     */
    public FigurineParameters get(char fen) {
        // Looks in this font first; when this font is DEFAULT, the fallback below simply repeats
        // the same lookup.
        FigurineParameters retv = map.get(fen);
        // A miss falls through to DEFAULT, so a loaded font only needs to list the characters it
        // changes; a character absent from both maps makes get return null.
        if (retv == null)
            return DEFAULT.map.get(fen);
        return retv;
    }

    /**
     * Loads an external font (loaded from the classpath).
     * @param name the font name (without the trailing .properties).
     * @return a loaded ChessFont
     */
    public static ChessFont load(String name) {
        Properties p = new Properties();
        try {
            // The name has no leading slash, so it resolves relative to this class's package. For
            // example, "fancy" is looked up as be/priratix/ui/font/fancy.properties.
            try(InputStream is = ChessFont.class.getResourceAsStream(name+".properties")) {
                // getResourceAsStream returns null when no such resource exists; returning DEFAULT
                // here skips reading, and try-with-resources does not try to close a null stream.
                if (is == null)
                    return DEFAULT;
                // When a key appears more than once in the file, Properties keeps only the last
                // value.
                p.load(is);
            }
        } catch (IOException e) {
            // An IOException while reading or closing the stream also yields DEFAULT instead of a
            // partly filled font.
            return DEFAULT;
        }
        // A fresh map per call, so each loaded font owns its own entries.
        Map<Character,FigurineParameters> map = new HashMap<>();
        // Properties gives no entry order, which does no harm because outline and fill are set
        // separately on the same object.
        for (Map.Entry<Object,Object> e : p.entrySet()) {
            // Properties.load only stores String keys and values, so these casts hold for a loaded
            // file.
            String key = (String)e.getKey();
            // Keys take the form of a character plus .outline or .fill, for example Q.outline and
            // Q.fill; every other key is ignored.
            if (key.endsWith(".outline") || key.endsWith(".fill")) {
                // Only the first character of the key is used, so a key such as Qx.fill would also
                // land on Q.
                char fen = key.charAt(0);
                FigurineParameters f = map.get(fen);
                // Whichever of a character's two keys is seen first creates its entry, and the
                // other key finds and completes that same object.
                if (f == null) map.put(fen,f = new FigurineParameters(fen));
                // The filter above lets only the two suffixes through, so the else branch always
                // handles a .fill key.
                if (key.endsWith(".outline"))
                    f.setOutline( (String)e.getValue());
                else
                    f.setFill( (String)e.getValue());
            }
        }
        // A character given only one of its two keys still gets an entry and therefore does not
        // fall back to DEFAULT in get; its other string is whatever the one-argument constructor
        // leaves.
        return new ChessFont(map);
    }
}
