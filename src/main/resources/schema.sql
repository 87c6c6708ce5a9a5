CREATE TABLE IF NOT EXISTS t_user (
    user_id INT AUTO_INCREMENT PRIMARY KEY,
    user_name VARCHAR(64) NOT NULL UNIQUE,
    password VARCHAR(64) NOT NULL,
    real_name VARCHAR(64),
    department_code VARCHAR(32),
    show_question INT NOT NULL DEFAULT 0,
    is_first_login INT NOT NULL DEFAULT 1,
    online_status INT NOT NULL DEFAULT 0,
    stat INT NOT NULL DEFAULT 1,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_role (
    role_id INT AUTO_INCREMENT PRIMARY KEY,
    role_name VARCHAR(64) NOT NULL,
    role_type INT NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_user_role (
    user_id INT NOT NULL,
    role_id INT NOT NULL,
    PRIMARY KEY (user_id, role_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_permission (
    permis_id INT AUTO_INCREMENT PRIMARY KEY,
    permis_name VARCHAR(64) NOT NULL,
    permis_code VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_role_permission (
    role_id INT NOT NULL,
    permis_id INT NOT NULL,
    PRIMARY KEY (role_id, permis_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_menu (
    menu_id INT AUTO_INCREMENT PRIMARY KEY,
    menu_code VARCHAR(32) NOT NULL,
    menu_name VARCHAR(64) NOT NULL,
    menu_url VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_role_menu (
    role_id INT NOT NULL,
    menu_id INT NOT NULL,
    PRIMARY KEY (role_id, menu_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_user_question (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL,
    question VARCHAR(255) NOT NULL,
    answer VARCHAR(255) NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_sys_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    model VARCHAR(128),
    event VARCHAR(128),
    content VARCHAR(2000),
    user_id BIGINT,
    user_name VARCHAR(64),
    department_code VARCHAR(32),
    login_ip VARCHAR(64),
    create_date DATETIME NOT NULL,
    INDEX idx_sys_log_create_date (create_date)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_base_code (
    id INT AUTO_INCREMENT PRIMARY KEY,
    code_type VARCHAR(64) NOT NULL,
    code VARCHAR(64) NOT NULL,
    code_name VARCHAR(128) NOT NULL,
    UNIQUE KEY uk_base_code (code_type, code)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_app_version (
    id INT AUTO_INCREMENT PRIMARY KEY,
    version_code INT NOT NULL,
    version_name VARCHAR(64) NOT NULL,
    file_path VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_group (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    group_name VARCHAR(128) NOT NULL,
    type INT NOT NULL,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS t_device (
    device_id VARCHAR(64) PRIMARY KEY,
    device_name VARCHAR(128),
    which_device VARCHAR(8),
    das_ip VARCHAR(64),
    das_port INT,
    group_id BIGINT
) DEFAULT CHARSET = utf8mb4;
